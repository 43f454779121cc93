/*
 * Binds a device's actions into rows that pair a title with a summary of the chosen value, and
 * reports row taps, with position and model, to one OnActionClickListener. The summary depends on
 * the action's data type: arrays are joined, booleans and enums show their spec name, other types
 * show the value's text, and the colour_data property shows a colour circle instead of text. Rows
 * with no action set show a placeholder in W3.
 */
package com.galrenex.business.scene.adapter;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galrenex.business.scene.R;
import com.galrenex.app.device.bean.BooleanSpecs;
import com.galrenex.business.scene.bean.SceneActionModel;
import com.galrenex.business.scene.view.CircleTextView;

import java.util.List;

import listener.ViewClickListener;
import util.SceneListUtil;

public class SceneDeviceActionAdapter extends BaseQuickAdapter<SceneActionModel, BaseViewHolder> {

    public interface OnActionClickListener {
        void onActionClick(int itemPosition, SceneActionModel model);
    }

    private OnActionClickListener actionListener;//属性点击监听

    public SceneDeviceActionAdapter(@Nullable List<SceneActionModel> data) {
        super(R.layout.quec_scene_item_scene_action, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, SceneActionModel model) {
        // The position is read once at bind time and captured by the click handler, so it is the
        // row's index as of its last bind.
        final int position = getItemPosition(model);
        holder.getView(R.id.llAction).setOnClickListener(new ViewClickListener() {
            @Override
            public void onViewClick(View v) {
                if (actionListener != null) {
                    actionListener.onActionClick(position, model);
                }
            }
        });
        holder.setText(R.id.tvTitle, model.getModelBasic().getName());
        if (model.getQuecSceneActionModel() != null) {
            holder.setTextColor(R.id.tvContent, getContext().getResources().getColor(com.galrenex.ui.config.R.color.M1));
            holder.setImageResource(R.id.ivRight, R.drawable.quec_scene_right);
            if ("ARRAY".equals(model.getQuecSceneActionModel().getDataType())) {
                // Array values are cast to a list of strings; a null or empty list shows an empty
                // summary.
                List<String> value = (List<String>) model.getQuecSceneActionModel().getValue();
                holder.setText(R.id.tvContent, (value != null && value.size() > 0) ? SceneListUtil.joinValues(value) : "");
            } else if ("BOOL".equals(model.getQuecSceneActionModel().getDataType()) || "ENUM".equals(model.getQuecSceneActionModel().getDataType())) {
                // The action's subName is the fallback. It is replaced by the name of the first
                // BooleanSpecs in the model's specs whose value equals the action value's text;
                // for example, a value true matches a spec whose value is "true".
                String enumName = model.getQuecSceneActionModel().getSubName();
                if(model.getQuecSceneActionModel().getValue()!=null&&model.getModelBasic()!=null
                        &&model.getModelBasic().getSpecs()!=null){
                    for(Object object:model.getModelBasic().getSpecs()){
                        if(object instanceof BooleanSpecs){
                            BooleanSpecs booleanSpecs  =  (BooleanSpecs)object;
                            if(model.getQuecSceneActionModel().getValue().toString().equals(booleanSpecs.getValue())){
                                enumName =  booleanSpecs.name;
                                break;
                            }
                        }

                    }

                }

                holder.setText(R.id.tvContent, enumName);
            } else {
                // String concatenation turns a null value into the text "null".
                holder.setText(R.id.tvContent,  model.getQuecSceneActionModel().getValue()+"");
            }

            // For colour_data the text is hidden and the circle is drawn with the value's text
            // parsed as a decimal int. The else branch restores the text and hides the circle for
            // reused rows.
            if ("colour_data".equals(model.getModelBasic().getCode())) {
                holder.setGone(R.id.tvContent, true);
                holder.setGone(R.id.circleView, false);
                CircleTextView circleView = (CircleTextView) holder.getView(R.id.circleView);
                circleView.setDrawColor(Integer.parseInt( model.getQuecSceneActionModel().getValue()+""));
            } else {
                holder.setGone(R.id.circleView, true);
                holder.setGone(R.id.tvContent, false);
            }

        } else {
            holder.setText(R.id.tvContent, getContext().getText(R.string.quec_scene_not_set_action));
            holder.setGone(R.id.circleView, true);
            holder.setGone(R.id.tvContent, false);
            holder.setTextColor(R.id.tvContent, getContext().getResources().getColor(com.galrenex.ui.config.R.color.W3));
            holder.setImageResource(R.id.ivRight, R.mipmap.quec_scene_right);
        }
    }

    public void setActionListener(OnActionClickListener actionListener) {
        if (actionListener != null)
            this.actionListener = actionListener;
    }
}
