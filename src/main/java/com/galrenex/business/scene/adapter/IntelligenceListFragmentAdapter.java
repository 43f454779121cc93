/*
 * Supplies a pager with one fragment per page: page 0 is a new SceneFragment, and page 1 and every
 * later page come from the fragment router by string key, using the host fragment's context. The
 * page count is the size of the model list, whose entries are not otherwise read; with the
 * one-argument constructor the list is null and the pager shows no pages.
 */
package com.galrenex.business.scene.adapter;

import router.FragmentRouter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.galrenex.business.scene.bean.IntelligenceModel;
import com.galrenex.business.scene.fragment.SceneFragment;

import java.util.List;

public class IntelligenceListFragmentAdapter extends FragmentStateAdapter {

    private Fragment fragment;
    private List<IntelligenceModel> models;

    public IntelligenceListFragmentAdapter(@NonNull Fragment fragment) {
        super(fragment);
    }

    public IntelligenceListFragmentAdapter(@NonNull Fragment fragment, List<IntelligenceModel> models) {
        this(fragment);
        this.fragment = fragment;
        this.models = models;
    }


    @NonNull
    @Override
    public Fragment createFragment(int position) {
        if (position == 0){
            return SceneFragment.newInstance(null);
        }else if (position == 1){
            return FragmentRouter.getInstance().createFragment(fragment.requireContext(), "QUEC_AUTOAUTO_MAIN_FRAGMENT", null);
        }
        return FragmentRouter.getInstance().createFragment(fragment.requireContext(), "QUEC_DEVICE_GROUP_DEVICE_GROUP_FRAMENT", null);
    }

    @Override
    public int getItemCount() {
        return models == null ? 0 : models.size();
    }
}
