/*
 * Binds scenes into cards that show the icon, the name and the outcome of the last execution, and
 * routes two gestures to separate callbacks. The edit icon reports the scene id to OnEditListener,
 * and a tap on the card reports it to OnExecuteListener. Both setters ignore null, and neither
 * callback fires until its listener exists, though a card tap still animates.
 */
package com.galrenex.business.scene.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galrenex.business.scene.R;
import com.galrenex.basic.common.utils.ImageLoadUtil;
import com.galrenex.basic.ui.cardView.AnimationCardView;
import com.galrenex.sdk.scene.bean.QuecSceneModel;

import listener.ViewClickListener;

public class SceneAdapter extends BaseQuickAdapter<QuecSceneModel, BaseViewHolder> {


    public interface OnEditListener {
        void onEdit(String sceneId);
    }

    public interface OnExecuteListener {
        void onExecute(String sceneId);
    }

    private OnEditListener editListener;
    private OnExecuteListener executeListener;

    public SceneAdapter() {
        super(R.layout.quec_scene_item_scene);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, final QuecSceneModel model) {
        ImageLoadUtil.load(getContext(), helper.getView(R.id.ivHead), model.getSceneInfo().getIcon());
        helper.setText(R.id.tvTitle, model.getSceneInfo().getName());
        // The click handler captures this bind's model, so a recycled holder reports the scene
        // most recently bound to it.
        helper.getView(R.id.ivEdit).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (editListener != null) {
                    editListener.onEdit(model.getSceneInfo().getSceneId());
                }
            }
        });

        // executeResult picks the status label: 1 shows the success text in M3, 2 the failure text
        // in M4 and 3 the partial-success text in W3; any other value, such as 0, hides the label
        // with GONE.
        if (model.getSceneInfo().getExecuteResult() == 1) {
            helper.setGone(R.id.tvResult, false);
            helper.setText(R.id.tvResult, getContext().getString(R.string.quec_scene_execute_success));
            helper.setTextColor(R.id.tvResult, getContext().getResources().getColor(com.galrenex.ui.config.R.color.M3));
        } else if (model.getSceneInfo().getExecuteResult() == 2) {
            helper.setGone(R.id.tvResult, false);
            helper.setText(R.id.tvResult, getContext().getString(R.string.quec_scene_execute_fail));
            helper.setTextColor(R.id.tvResult, getContext().getResources().getColor(com.galrenex.ui.config.R.color.M4));
        }else if (model.getSceneInfo().getExecuteResult() == 3){
            helper.setGone(R.id.tvResult, false);
            helper.setText(R.id.tvResult, getContext().getString(R.string.quec_scene_execute_part_success));
            helper.setTextColor(R.id.tvResult, getContext().getResources().getColor(com.galrenex.ui.config.R.color.W3));
        } else {
            helper.setGone(R.id.tvResult, true);
         }

        final AnimationCardView view = helper.getView(R.id.cardView);
        view.setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                // The animation runs on every tap, even when no execute listener is registered.
                view.playClickAnimation();
                if (executeListener != null) {
                    executeListener.onExecute(model.getSceneInfo().getSceneId());
                }
            }
        });
    }

    /**
     * Null is ignored, so a registered listener can be swapped but never removed.
     */
    public void setExecuteListener(OnExecuteListener l) {
        if (l != null) {
            this.executeListener = l;
        }
    }

    /**
     * Registers the edit-icon callback; null is ignored here as well.
     */
    public void setListener(OnEditListener l) {
        if (l != null) {
            this.editListener = l;
        }
    }
}
