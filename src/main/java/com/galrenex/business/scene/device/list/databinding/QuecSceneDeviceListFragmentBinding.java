/*
 * Binds the device picker fragment's views: a swipe-capable list from the SwipeRecyclerView
 * library, a refresh layout and an empty state. The empty state is wrapped in
 * QuecSceneDeviceListEmptyBinding, so its image is reached as emptyLayout.emptyImage. The other
 * views are resolved by id once, in the constructor.
 */
package com.galrenex.business.scene.device.list.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.galrenex.business.scene.device.list.R;

/**
 * Views of layout quec_scene_device_list_fragment.
 */
public final class QuecSceneDeviceListFragmentBinding implements ViewBinding {
    private final android.view.View rootView;
    /**
     * Typed as SwipeRecyclerView, so its swipe features can be used without a cast.
     */
    public final com.yanzhenjie.recyclerview.SwipeRecyclerView recyclerView;
    public final com.scwang.smart.refresh.layout.SmartRefreshLayout refreshLayout;
    public final QuecSceneDeviceListEmptyBinding emptyLayout;

    private QuecSceneDeviceListFragmentBinding(@NonNull View rootView) {
        this.rootView = (android.view.View) rootView;
        recyclerView = rootView.findViewById(R.id.recyclerView);
        refreshLayout = rootView.findViewById(R.id.refreshLayout);
        // The emptyLayout view has to exist, because the nested constructor calls findViewById on
        // it at once.
        emptyLayout = QuecSceneDeviceListEmptyBinding.bind(rootView.findViewById(R.id.emptyLayout));
    }

    @Override
    @NonNull
    public android.view.View getRoot() {
        return rootView;
    }

    @NonNull
    public static QuecSceneDeviceListFragmentBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static QuecSceneDeviceListFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Attaching is done by addView below, and a true flag with no parent throws there.
        View root = inflater.inflate(R.layout.quec_scene_device_list_fragment, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static QuecSceneDeviceListFragmentBinding bind(@NonNull View rootView) {
        return new QuecSceneDeviceListFragmentBinding(rootView);
    }
}
