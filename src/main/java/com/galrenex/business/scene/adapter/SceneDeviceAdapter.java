/*
 * Binds the devices chosen for a scene into rows that show an icon, a name and a summary of their
 * configured actions, with a divider under every row except the last. When a device has no
 * actions, the row tells devices without TSL data apart from those whose attributes are not yet
 * set. The trailing arrow is shown unless setHideRightIcon(true) was called.
 */
package com.galrenex.business.scene.adapter;

import android.view.View;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galrenex.business.scene.R;
import com.galrenex.basic.common.utils.ImageLoadUtil;
import com.galrenex.sdk.scene.bean.QuecMetaDataModel;

import util.SceneListUtil;

public class SceneDeviceAdapter extends BaseQuickAdapter<QuecMetaDataModel, BaseViewHolder> {

    private boolean hideRightIcon;

    public SceneDeviceAdapter() {
        super(R.layout.quec_scene_item_scene_device);
        hideRightIcon = false;//default display
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, QuecMetaDataModel model) {
        holder.setGone(R.id.ivRight,hideRightIcon);
        // deviceType 2 selects the group placeholder image and any other value the single-device
        // one; it is passed as the default image for the logo load.
        int imgDef = model.getDeviceType() == 2 ? com.galrenex.ui.config.R.mipmap.quec_device_group_icon : com.galrenex.ui.config.R.mipmap.quec_device_icon;
        ImageLoadUtil.load(getContext(), holder.getView(R.id.ivHead), model.getLogoImage(),imgDef);
        holder.setText(R.id.tvTitle, model.getDeviceName());
        if (model.getActionList() != null && model.getActionList().size() > 0) {
            holder.setText(R.id.tvContent, SceneListUtil.joinActionNames(model.getActionList()));
            holder.setTextColor(R.id.tvContent, getContext().getResources().getColor(com.galrenex.ui.config.R.color.W3));
        } else {
            if(model.isNoTSLData()){
                holder.setText(R.id.tvContent, getContext().getText(R.string.quec_scene_device_action_no_attr));
            }else {
                holder.setText(R.id.tvContent, getContext().getText(R.string.quec_scene_device_action_attr_notset));
            }
            holder.setTextColor(R.id.tvContent, getContext().getResources().getColor(com.galrenex.ui.config.R.color.M2));
        }
        // The last row hides its divider: with three items, index 2 gets GONE and indexes 0 and 1
        // get VISIBLE.
        if(getData().size()>0) {
            int itemPosition = getItemPosition(model);
            if (getData().size() - 1 == itemPosition) {
                holder.getView(R.id.viewLine).setVisibility(View.GONE);
            } else {
                holder.getView(R.id.viewLine).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Only stores the flag; rows that are already bound change on their next bind.
     */
    public void setHideRightIcon(boolean hideRightIcon) {
        this.hideRightIcon = hideRightIcon;
    }
}
