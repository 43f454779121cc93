package family;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.galrenex.business.home.page.ui.HomeDeviceFragment;

/** Makes the family home: the home device page listing the current family's devices. */
public final class HomeFragmentFactory {
    private static final HomeFragmentFactory INSTANCE = new HomeFragmentFactory();

    public static HomeFragmentFactory getInstance() {
        return INSTANCE;
    }

    public Fragment createFragment(Context context, Bundle bundle) {
        Bundle args = bundle == null ? new Bundle() : bundle;
        args.putSerializable("key_family_info", homefactory.HomeFragmentFactory.getInstance().getCachedFamily());
        return HomeDeviceFragment.newInstance(args);
    }
}
