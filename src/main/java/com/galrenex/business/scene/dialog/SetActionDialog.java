/*
 * Edits the actions of one scene device in a bottom popup. setActions pairs each writable property
 * with the action already stored on the device, and tapping a row opens an editor chosen by the
 * property's code or data type. Each editor either writes a new action into its row through
 * setValue or clears it. Confirm gathers the rows that hold an action and reports them along with
 * the position given at construction.
 */
package com.galrenex.business.scene.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrenex.app.device.bean.ModelBasic;
import com.galrenex.basic.ui.popup.EditTextPopup;
import com.galrenex.business.scene.R;
import com.galrenex.business.scene.adapter.SceneDeviceActionAdapter;
import com.galrenex.business.scene.bean.SceneActionModel;
import com.galrenex.business.scene.popup.SceneActionArrayPop;
import com.galrenex.business.scene.popup.SceneActionBasePopup;
import com.galrenex.business.scene.popup.SceneActionBoolEnumPop;
import com.galrenex.business.scene.popup.SceneActionColorPop;
import com.galrenex.sdk.scene.bean.QuecMetaDataModel;
import com.galrenex.sdk.scene.bean.QuecSceneActionModel;

import java.util.ArrayList;
import java.util.List;

import razerdp.basepopup.BasePopupWindow;

/**
 * The actions of one scene device: its writable properties, each with the value set on it. A row
 * opens the popup of its data type; confirm hands the set actions back.
 */
public class SetActionDialog extends BasePopupWindow {

    public interface OnActionConfirmListener {
        void onActionsConfirm(int index, List<QuecSceneActionModel> selectedActions);
    }

    private final QuecMetaDataModel device;
    /**
     * Not used for lookup here; it is passed back unchanged to the confirm listener as its index.
     */
    private final int position;
    private final List<SceneActionModel> rows = new ArrayList<>();
    private SceneDeviceActionAdapter adapter;
    private OnActionConfirmListener confirmListener;

    public SetActionDialog(Context context, QuecMetaDataModel device, int position) {
        super(context);
        this.device = device;
        this.position = position;
        setContentView(R.layout.quec_scene_dialog_set_action);
        setPopupGravity(Gravity.BOTTOM);
    }

    @Override
    public void onViewCreated(@NonNull View contentView) {
        super.onViewCreated(contentView);
        ((TextView) contentView.findViewById(R.id.tvTitle)).setText(device.getDeviceName());
        RecyclerView recyclerView = contentView.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new SceneDeviceActionAdapter(rows);
        // Row taps arrive with the row's position and model, which the editors later use to
        // refresh only that row.
        adapter.setActionListener(this::openValuePopup);
        recyclerView.setAdapter(adapter);
        contentView.findViewById(R.id.tvCancel).setOnClickListener(v -> dismiss());
        // Confirm only reports the actions; unlike cancel it does not dismiss, so closing is left
        // to the listener.
        contentView.findViewById(R.id.tvConfirm).setOnClickListener(v -> {
            if (confirmListener != null) {
                confirmListener.onActionsConfirm(position, getSelectedActions());
            }
        });
    }

    public void setOnActionConfirmListener(OnActionConfirmListener listener) {
        this.confirmListener = listener;
    }

    /**
     * The device's writable properties, each with the action already set on it (matched by code).
     */
    public void setActions(List<ModelBasic> basics) {
        rows.clear();
        for (ModelBasic basic : basics) {
            QuecSceneActionModel current = null;
            if (device.getActionList() != null) {
                // The scan does not stop at a match, so when several stored actions share a code
                // the last one wins; for example, stored switch=true then switch=false gives the
                // row switch=false. A property with a null code never matches and starts empty.
                for (QuecSceneActionModel action : device.getActionList()) {
                    if (basic.getCode() != null && basic.getCode().equals(action.getCode())) {
                        current = action;
                    }
                }
            }
            rows.add(new SceneActionModel(basic, current));
        }
        // Before onViewCreated there is no adapter; rows filled now still show, because the
        // adapter is later built over this same list.
        if (adapter != null) {
            adapter.setList(rows);
        }
    }

    /**
     * Returns only the rows that hold an action, in row order; rows never set or since cleared are
     * left out, and if none are set the list is empty.
     */
    public List<QuecSceneActionModel> getSelectedActions() {
        List<QuecSceneActionModel> actions = new ArrayList<>();
        for (SceneActionModel row : rows) {
            if (row.getQuecSceneActionModel() != null) {
                actions.add(row.getQuecSceneActionModel());
            }
        }
        return actions;
    }

    private void openValuePopup(int index, SceneActionModel row) {
        ModelBasic basic = row.getModelBasic();
        String dataType = basic.getDataType();
        SceneActionBasePopup popup;
        // The colour_data code is checked before the data type, so that property opens the color
        // picker whatever its type, even ARRAY.
        if ("colour_data".equals(basic.getCode())) {
            popup = new SceneActionColorPop(getContext(), row);
        } else if ("ARRAY".equals(dataType)) {
            popup = new SceneActionArrayPop(getContext(), row);
        } else if ("BOOL".equals(dataType) || "ENUM".equals(dataType)) {
            popup = new SceneActionBoolEnumPop(getContext(), row);
        } else {
            openTextPopup(index, row);
            return;
        }
        // The popup's name argument is stored as subName only for BOOL and ENUM; for any other
        // type subName is null, and the third argument is unused.
        popup.setSaveListener((value, name, extra) -> setValue(index, row, value,
                "BOOL".equals(dataType) || "ENUM".equals(dataType) ? name : null));
        // Cancelling clears the row's action, so the row drops out of the confirmed list.
        popup.setCancelListener(() -> {
            row.setQuecSceneActionModel(null);
            adapter.notifyItemChanged(index);
        });
        popup.showPopupWindow();
    }

    /**
     * Numbers and text are typed in; a number must parse for its data type.
     */
    private void openTextPopup(int index, SceneActionModel row) {
        ModelBasic basic = row.getModelBasic();
        QuecSceneActionModel current = row.getQuecSceneActionModel();
        // The field starts with the current value as text, or empty when there is no action or
        // value.
        EditTextPopup popup = new EditTextPopup(getContext())
                .setTitle(basic.getName())
                .setContent(current == null || current.getValue() == null ? "" : String.valueOf(current.getValue()))
                .setHint(basic.getName());
        popup.setEditTextListener(content -> {
            // The popup is dismissed before the input is checked, so it closes whether or not the
            // input parses.
            popup.dismiss();
            // Empty or whitespace-only input clears the action instead of storing a blank value.
            if (content == null || content.trim().isEmpty()) {
                row.setQuecSceneActionModel(null);
                adapter.notifyItemChanged(index);
                return;
            }
            try {
                Object value;
                if ("INT".equals(basic.getDataType())) {
                    // Input is trimmed before parsing: " 42 " gives 42, while "4.5" or
                    // "3000000000" (beyond int range) throws NumberFormatException.
                    value = Integer.parseInt(content.trim());
                } else if ("FLOAT".equals(basic.getDataType()) || "DOUBLE".equals(basic.getDataType())) {
                    value = Double.parseDouble(content.trim());
                } else {
                    // Other data types keep the input exactly as typed, untrimmed.
                    value = content;
                }
                setValue(index, row, value, null);
            } catch (NumberFormatException e) {
                // not a number of this type: the action stays as it was
            }
        });
        popup.showPopupWindow();
    }

    /**
     * Builds a new action from the property's id, code, name and data type plus the value,
     * replaces any earlier action on the row rather than changing it, and refreshes only that row.
     */
    private void setValue(int index, SceneActionModel row, Object value, String subName) {
        ModelBasic basic = row.getModelBasic();
        QuecSceneActionModel action = new QuecSceneActionModel();
        action.setId(basic.getId());
        action.setCode(basic.getCode());
        action.setName(basic.getName());
        action.setDataType(basic.getDataType());
        action.setValue(value);
        action.setSubName(subName);
        row.setQuecSceneActionModel(action);
        adapter.notifyItemChanged(index);
    }
}
