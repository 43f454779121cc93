/*
 * Lists boolean or enum options with a single selected row. The row whose position equals
 * selectedPosition gets the B1 background and a visible check image; every other row gets B2 and a
 * hidden check. Selection starts at the first row.
 */
package com.galrenex.business.scene.adapter;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galrenex.business.scene.R;
import com.galrenex.app.device.bean.BooleanSpecs;

import java.util.List;

public class SceneActionBoolEnumAdapter extends BaseQuickAdapter<BooleanSpecs, BaseViewHolder> {

    private int selectedPosition = 0;

    public SceneActionBoolEnumAdapter(@Nullable List<BooleanSpecs> data) {
        this(R.layout.quec_scene_item_bool_enum_pop, data);
    }

    public SceneActionBoolEnumAdapter(int layoutResId, @Nullable List<BooleanSpecs> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, BooleanSpecs item) {
        helper.setText(R.id.tv_name, item.getName());
        ImageView imgChoose = helper.getView(R.id.img_choose);
        if (getItemPosition(item) == selectedPosition) {
            helper.setBackgroundResource(R.id.rootView, com.galrenex.ui.config.R.color.B1);
            imgChoose.setVisibility(View.VISIBLE);
        } else {
            helper.setBackgroundResource(R.id.rootView, com.galrenex.ui.config.R.color.B2);
            // INVISIBLE keeps the check image's space in the layout whether or not the row is
            // selected.
            imgChoose.setVisibility(View.INVISIBLE);
        }

    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Only stores the index; rows keep their old look until the caller has them rebound, for
     * example through a notify call.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }
}
