/*
 * Shows automation log entries as a list with two kinds of row. Type 1 is a date header. Type 2 is
 * one execution, with its name, time, a coloured result label, an expand arrow and a nested list
 * of AutoLogItem. The open flag on each entry decides whether the arrow points up and whether the
 * nested list is visible.
 */
package com.galrenex.business.automate.log;

import AutoLogModel.AutoLogItem;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galrenex.business.automate.R;
import com.galrenex.business.automate.log.bean.AutoLogData;

public class AutoLogAdapter extends BaseMultiItemQuickAdapter<AutoLogData, BaseViewHolder> {

    public AutoLogAdapter() {
        // The numbers passed here must match AutoLogData.getItemType(): 1 for the date header and
        // 2 for an execution row.
        addItemType(1, R.layout.quec_auto_item_auto_log_date);
        addItemType(2, R.layout.quec_auto_item_auto_log);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, AutoLogData data) {
        getItemPosition(data);
        if (data.getItemType() == 1) {
            holder.setText(R.id.tvDate, data.getDate());
        } else if (data.getItemType() == 2) {
            holder.setText(R.id.tvSceneName, data.getName());
            holder.setText(R.id.tvTime, data.getTime());

            // 0 means success and 2 means partial success, both in colour W3. 1 means failure in
            // colour M4. Any other value leaves the label as it was set on the view's previous
            // bind.
            if (data.getResultType() == 0) {
                holder.setText(R.id.tvResult, getContext().getString(R.string.quec_scene_execute_success));
                holder.setTextColor(R.id.tvResult, getContext().getResources().getColor(com.galrenex.ui.config.R.color.W3));
            } else if (data.getResultType() == 2) {
                holder.setText(R.id.tvResult, getContext().getString(R.string.quec_scene_execute_part_success));
                holder.setTextColor(R.id.tvResult, getContext().getResources().getColor(com.galrenex.ui.config.R.color.W3));
            } else if (data.getResultType() == 1) {
                holder.setText(R.id.tvResult, getContext().getString(R.string.quec_scene_execute_fail));
                holder.setTextColor(R.id.tvResult, getContext().getResources().getColor(com.galrenex.ui.config.R.color.M4));
            }
            if (data.isOpen()) {
                holder.setImageResource(R.id.ivUpOrDown, R.mipmap.quec_auto_up);
            } else {
                holder.setImageResource(R.id.ivUpOrDown, R.mipmap.quec_auto_down);
            }

            RecyclerView recyclerView = holder.getView(R.id.recycler);
            // A new nested adapter is created on every bind. With a null or empty list the nested
            // view is cleared.
            if (data.getList() != null && data.getList().size() > 0) {
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                BaseQuickAdapter<AutoLogItem, BaseViewHolder> adapter = new AutoLogListAdapter();
                recyclerView.setAdapter(adapter);
                adapter.setList(data.getList());
            } else {
                recyclerView.setAdapter(null);
            }
            // The nested list is hidden whenever the entry is collapsed, even if it has items.
            holder.setGone(R.id.recycler, !data.isOpen());
        }
    }
}
