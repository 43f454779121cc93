/*
 * Binds each PoiInfo search result to a list row showing its name and address.
 */
package com.galrenex.business.automate.effectTime.dialog;

import android.content.Context;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galrenex.business.automate.R;

import java.util.List;

import poimodel.PoiInfo;

public class FamilySearchLocationAdapter extends BaseQuickAdapter<PoiInfo, BaseViewHolder> {

    private final Context context;

    public FamilySearchLocationAdapter(Context context, List<PoiInfo> list) {
        super(R.layout.quec_family_location_search_item, list);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder holder, PoiInfo item) {
        holder.setText(R.id.tv_name, item.getName());
        holder.setText(R.id.tv_address, item.getAddress());
    }
}
