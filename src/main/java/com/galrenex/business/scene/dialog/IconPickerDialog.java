/*
 * Shows a grid of icons in a dialog and reports taps and confirmation to two optional listeners.
 * setIcons fills the icon list, and onCreate hands that list to the adapter; Dialog runs onCreate
 * on the first show. The grid's click handler only reports the tap, and this class changes the
 * marked index only in setSelectedIndex, which needs that adapter. Confirm does not dismiss the
 * dialog.
 */
package com.galrenex.business.scene.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.GridView;

import com.galrenex.business.scene.R;

import java.util.ArrayList;
import java.util.List;

import scene.head.HeadAdapter;

/**
 * A grid of the scene icons; tapping one marks it, confirm commits it.
 */
public class IconPickerDialog extends Dialog {

    public interface OnIconSelectListener {
        void onIconSelect(android.view.View view, int index);
    }

    public interface OnIconConfirmListener {
        void onConfirm();
    }

    /**
     * The adapter is given this same list instance, so filling the list before the first show
     * fills the grid.
     */
    private final List<String> icons = new ArrayList<>();
    private HeadAdapter adapter;
    private OnIconSelectListener selectListener;
    private OnIconConfirmListener confirmListener;

    public IconPickerDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.quec_scene_dialog_icon_picker);
        GridView gridView = findViewById(R.id.gridView);
        adapter = new HeadAdapter(getContext(), icons);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            if (selectListener != null) {
                selectListener.onIconSelect(view, position);
            }
        });
        findViewById(R.id.tvConfirm).setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onConfirm();
            }
        });
    }

    public void setIcons(List<String> list) {
        icons.clear();
        icons.addAll(list);
    }

    public void setSelectedIndex(int index) {
        // Before onCreate there is no adapter, so the index is dropped.
        if (adapter != null) {
            adapter.setSelectedPosition(index);
            adapter.notifyDataSetChanged();
        }
    }

    public void setOnIconSelectListener(OnIconSelectListener listener) {
        this.selectListener = listener;
    }

    public void setOnConfirmListener(OnIconConfirmListener listener) {
        this.confirmListener = listener;
    }
}
