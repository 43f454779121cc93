/*
 * Shows a bottom popup that lists the model's specs as single-choice rows for a boolean or enum
 * action and reports the chosen option. On view creation it preselects the row whose spec value
 * matches the stored action value as text, or the first row otherwise. Row taps move the adapter's
 * selected position and redraw the list. Confirm reads that position back, converts the spec's
 * string value by the first spec's data type, and passes it with the spec's name to the save
 * callback.
 */
package com.galrenex.business.scene.popup;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galrenex.app.device.bean.BooleanSpecs;
import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.business.scene.R;
import com.galrenex.business.scene.adapter.SceneActionBoolEnumAdapter;
import com.galrenex.business.scene.bean.SceneActionModel;
import com.galrenex.business.scene.databinding.QuecScenePopBoolBinding;
import com.galrenex.oem.config.utils.QuecDarkModeUtil;

import java.util.List;

//bool类型
public class SceneActionBoolEnumPop extends SceneActionBasePopup {
    private QuecScenePopBoolBinding binding;
    private final SceneActionModel model;
    /**
     * Filled in initView from the model and read by findSelectedIndex and onConfirmClicked, both
     * of which run only after it is set.
     */
    List<BooleanSpecs> specs;


    public SceneActionBoolEnumPop(Context context, SceneActionModel model) {
        super(context);
        this.model = model;
        setContentView(R.layout.quec_scene_pop_bool);
    }

    @Override
    public void onViewCreated(@NonNull View view) {
        super.onViewCreated(view);
        binding = QuecScenePopBoolBinding.bind(view);
        initView();
    }


    private void initView() {
        if (QuecDarkModeUtil.INSTANCE.isDarkMode(QuecBaseApp.getInstance())) {
            binding.titleBar.confirmButton.setTextColor(getContext().getResources().getColor(com.galrenex.ui.config.R.color.M0));
        } else {
            binding.titleBar.confirmButton.setTextColor(getContext().getResources().getColor(com.galrenex.ui.config.R.color.W1));
        }

        // Wired before the null-model return, so close works without a model; it calls no
        // callback.
        binding.titleBar.closeButton.setOnClickListener(this::onCloseClicked);

        if (model == null) {
            return;
        }


        binding.titleText.setText(model.getModelBasic().getName());

        specs = model.getModelBasic().getSpecs();

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));


        SceneActionBoolEnumAdapter adapter = new SceneActionBoolEnumAdapter(specs);

        // The selection is set before the adapter is attached, so the first binding of rows
        // already uses it.
        int selectedIndex = findSelectedIndex();
        adapter.setSelectedPosition(selectedIndex);
        binding.recyclerView.setAdapter(adapter);
        // The captured typed adapter, not the listener's own adapter parameter, is the one whose
        // selection is updated.
        adapter.setOnItemClickListener((adapter1, v, position) -> onItemClicked(adapter, adapter1, v, position));

        binding.titleBar.confirmButton.setOnClickListener(v -> onConfirmClicked(adapter, v));
        binding.cancelButton.setOnClickListener(v -> onCancelClicked(v));
    }

    private static void onItemClicked(SceneActionBoolEnumAdapter adapter, BaseQuickAdapter adapter1, View v, int position) {
        adapter.setSelectedPosition(position);
        // A full refresh redraws both the previously selected row and the new one.
        adapter.notifyDataSetChanged();
    }

    /**
     * Compares the stored value's string form with each spec value: a stored Boolean true becomes
     * "true" and matches the spec valued "true", and a stored Integer 2 matches "2". With no
     * stored value or no match, row 0 stays selected.
     */
    private int findSelectedIndex() {
        int selectedIndex = 0; // 默认选中第一个
        if (model.getQuecSceneActionModel() != null && model.getQuecSceneActionModel().getValue() != null) {
            for (int i = 0; i < specs.size(); i++) {
                if (model.getQuecSceneActionModel().getValue().toString().equals(specs.get(i).getValue())) {
                    selectedIndex = i;
                    break;
                }
            }
        }
        return selectedIndex;
    }

    private void onConfirmClicked(SceneActionBoolEnumAdapter adapter, View v) {
        String dataName = specs.get(adapter.getSelectedPosition()).getName();
        if (saveListener != null) {
            // Only the first spec's data type decides the conversion for whichever row is
            // selected.
            if ("BOOL".equals(specs.get(0).getDataType())) {
                // Any value other than exactly "true" saves false.
                if ("true".equals(specs.get(adapter.getSelectedPosition()).getValue())) {
                    saveListener.onSave(true, dataName, "");
                } else {
                    saveListener.onSave(false, dataName, "");
                }
            } else if ("ENUM".equals(specs.get(0).getDataType())) {
                // ENUM values must be decimal integer strings, since parseInt throws
                // NumberFormatException otherwise.
                saveListener.onSave(Integer.parseInt(specs.get(adapter.getSelectedPosition()).getValue()), dataName, "");
            } else {
                // Other types pass the spec's raw string value.
                saveListener.onSave(specs.get(adapter.getSelectedPosition()).getValue(), dataName, "");
            }
        }
        // Dismisses whether or not a save callback is set.
        dismiss();
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    private void onCancelClicked(View v) {
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
        dismiss();
    }
}
