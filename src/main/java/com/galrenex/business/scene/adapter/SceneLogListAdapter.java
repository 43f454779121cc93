/*
 * Fills one nested row per action with the device name, the action name and a result text.
 */
package com.galrenex.business.scene.adapter;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galrenex.business.scene.R;
import com.galrenex.sdk.scene.bean.QuecSceneLogItemModel;

/**
 * The action outcomes of one scene execution.
 */
public class SceneLogListAdapter extends BaseQuickAdapter<QuecSceneLogItemModel.ActionLog, BaseViewHolder> {

    public SceneLogListAdapter() {
        super(R.layout.quec_scene_item_log_action);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, QuecSceneLogItemModel.ActionLog item) {
        holder.setText(R.id.tvDeviceName, item.getDeviceName());
        holder.setText(R.id.tvAction, item.getActionName());
        // Only 1 counts as success here; every other code, including 3, shows failure, as there is
        // no partial text per action.
        holder.setText(R.id.tvResult, item.getResult() == 1
                ? R.string.quec_scene_execute_success : R.string.quec_scene_execute_fail);
    }
}
