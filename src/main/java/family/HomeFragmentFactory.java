/*
 * Builds a FamilyHomeFragment whose arguments carry, under key_family_info, the family cached by
 * homefactory.HomeFragmentFactory.
 */
package family;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

/** Makes the family home (FamilyHomeFragment) of the current family. */
public final class HomeFragmentFactory {
    private static final HomeFragmentFactory INSTANCE = new HomeFragmentFactory();

    public static HomeFragmentFactory getInstance() {
        return INSTANCE;
    }

    public Fragment createFragment(Context context, Bundle bundle) {
        // A given bundle is changed in place and becomes the fragment's arguments; null gets a
        // fresh one.
        Bundle args = bundle == null ? new Bundle() : bundle;
        args.putSerializable("key_family_info", homefactory.HomeFragmentFactory.getInstance().getCachedFamily());
        FamilyHomeFragment fragment = new FamilyHomeFragment();
        fragment.setArguments(args);
        return fragment;
    }
}
