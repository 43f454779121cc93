/*
 * Binds each execution row: the date header shows only where the date differs from the row above,
 * and the result code picks a text. An open row gets a nested SceneLogListAdapter filled with its
 * action outcomes. The data's open flag decides whether a row is open; this adapter only reads it.
 */
package com.galrenex.business.scene.adapter;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.galrenex.basic.common.utils.ImageLoadUtil;
import com.galrenex.business.scene.R;
import com.galrenex.business.scene.bean.SceneLogData;

/**
 * Scene executions; the date shows where it changes, a tapped row opens its action outcomes.
 */
public class SceneLogAdapter extends BaseQuickAdapter<SceneLogData, BaseViewHolder> {

    public SceneLogAdapter() {
        super(R.layout.quec_scene_item_log);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, SceneLogData data) {
        int position = getItemPosition(data);
        // Rows dated Mon, Mon, Tue show headers on the first and third; a position below zero also
        // counts as a new date.
        boolean newDate = position <= 0 || !data.getDate().equals(getData().get(position - 1).getDate());
        holder.setText(R.id.tvDate, data.getDate());
        holder.setGone(R.id.tvDate, !newDate);
        ImageLoadUtil.load(getContext(), holder.getView(R.id.ivHead), data.getHeading(), R.mipmap.quec_scene_home);
        holder.setText(R.id.tvSceneName, data.getSceneName());
        holder.setText(R.id.tvTime, data.getTime());
        // Code 3 means partial success; 2 and any other code fall to failure.
        if (data.getResultType() == 1) {
            holder.setText(R.id.tvResult, R.string.quec_scene_execute_success);
        } else if (data.getResultType() == 3) {
            holder.setText(R.id.tvResult, R.string.quec_scene_execute_part_success);
        } else {
            holder.setText(R.id.tvResult, R.string.quec_scene_execute_fail);
        }
        holder.setImageResource(R.id.ivUpOrDown, data.isOpen() ? R.mipmap.quec_scene_up : R.mipmap.quec_scene_down);
        RecyclerView recyclerView = holder.getView(R.id.recycler);
        if (data.isOpen() && data.getList() != null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            SceneLogListAdapter adapter = new SceneLogListAdapter();
            recyclerView.setAdapter(adapter);
            adapter.setList(data.getList());
        } else {
            // A closed row drops its nested adapter; an open row with a null list also ends here,
            // yet its recycler stays visible and empty.
            recyclerView.setAdapter(null);
        }
        holder.setGone(R.id.recycler, !data.isOpen());
    }
}
