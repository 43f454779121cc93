/*
 * Gives a shared singleton that creates the home tab's HomeFragment and reads the stored login
 * flag.
 */
package home;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.galrenex.business.home.page.ui.HomeFragment;

import storage.KeyValueStore;

/** Makes the home tab's fragment and tells whether a user is logged in. */
public final class HomeFragmentFactory {
    private static final HomeFragmentFactory INSTANCE = new HomeFragmentFactory();

    public static HomeFragmentFactory getInstance() {
        return INSTANCE;
    }

    public Fragment createHomeFragment(Context context, Bundle bundle) {
        HomeFragment fragment = new HomeFragment();
        // A null bundle becomes an empty one, so the fragment always has arguments.
        fragment.setArguments(bundle == null ? new Bundle() : bundle);
        return fragment;
    }

    public Boolean isLoggedIn() {
        // False when nothing is stored under "isLogin".
        return KeyValueStore.getInstance().get("isLogin", false);
    }
}
