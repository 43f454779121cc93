/*
 * Shows a bottom popup where the user fills one text field per element of an array-typed action
 * and returns the entered values as a list. When the view is created, it reads the model's first
 * spec as array specs. It then seeds the list from the model's stored value, or with one empty row
 * per declared size, and gives that list to the adapter. On confirm it reads each row's text back
 * through the adapter and converts it by the spec's data type. The result goes to the save
 * callback, or to the cancel callback when every entry is blank.
 */
package com.galrenex.business.scene.popup;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.galrenex.app.device.bean.ArraySpecs;
import com.galrenex.basic.common.base.QuecBaseApp;
import com.galrenex.business.scene.R;
import com.galrenex.business.scene.adapter.SceneActionArrayAdapter;
import com.galrenex.business.scene.bean.SceneActionModel;
import com.galrenex.business.scene.databinding.QuecScenePopArrayBinding;
import com.galrenex.business.scene.utils.SpacesItemDecoration;
import com.galrenex.oem.config.utils.QuecDarkModeUtil;
import com.galrenex.sdk.scene.bean.QuecSceneActionModel;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import util.DensityUtil;

//数组类型
public class SceneActionArrayPop extends SceneActionBasePopup {

    /**
     * Bound in onViewCreated; null until then.
     */
    private QuecScenePopArrayBinding binding;
    private final SceneActionModel model;
    /**
     * Created only in initView after the null-model check, so it stays null when there is no
     * model; onCancelClicked checks for that before hiding the keyboard.
     */
    private SceneActionArrayAdapter adapter;

    public SceneActionArrayPop(Context context, SceneActionModel model) {
        super(context);
        this.model = model;
        setContentView(R.layout.quec_scene_pop_array);
    }


    @Override
    public void onViewCreated(@NonNull View view) {
        super.onViewCreated(view);

        binding = QuecScenePopArrayBinding.bind(view);
        initView();

    }

    private void initView() {

        if (QuecDarkModeUtil.INSTANCE.isDarkMode(QuecBaseApp.getInstance())) {
            binding.titleBar.confirmButton.setTextColor(getContext().getResources().getColor(com.galrenex.ui.config.R.color.M0));
        } else {
            binding.titleBar.confirmButton.setTextColor(getContext().getResources().getColor(com.galrenex.ui.config.R.color.W1));
        }

        // Cancel is wired before the null-model return so the popup can still be dismissed without
        // a model.
        binding.cancelButton.setOnClickListener(this::onCancelClicked);
        if (model == null) {
            return;
        }

        binding.titleText.setText(model.getModelBasic().getName());

        // Only the first spec is read, and the cast expects index 0 of the model's specs to be an
        // ArraySpecs.
        ArraySpecs specsModel = (ArraySpecs) model.getModelBasic().getSpecs().get(0);
        List<QuecSceneActionModel> dataList = new ArrayList<>();


        // The size string is parsed before either branch, so it must be a decimal integer; for
        // example "3" seeds three empty rows when there is no stored value.
        int listSize = Integer.parseInt(specsModel.getSize());
        if (model.getQuecSceneActionModel() != null) {
            // A stored value must be a list of QuecSceneActionModel; its items are copied into a
            // fresh list for the adapter.
            dataList.addAll((List<QuecSceneActionModel>) model.getQuecSceneActionModel().getValue());
        } else {
            // Each placeholder row carries only the spec's data type and a null value.
            for (int i = 0; i < listSize; i++) {
                QuecSceneActionModel childModel = new QuecSceneActionModel();
                childModel.setDataType(specsModel.getDataType());
                dataList.add(childModel);
            }
        }

        binding.recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        binding.recyclerView.addItemDecoration(new SpacesItemDecoration(DensityUtil.dp2px(getContext(), 8.0F)));
        adapter = new SceneActionArrayAdapter(dataList, specsModel);
        binding.recyclerView.setAdapter(adapter);

        // specsModel is captured so confirm converts text with the same data type the rows were
        // built from.
        binding.titleBar.confirmButton.setOnClickListener(v -> onConfirmClicked(specsModel, v));
        // The title bar's close button dismisses without calling either callback, unlike the
        // cancel button.
        binding.titleBar.closeButton.setOnClickListener(this::onClearClicked);
    }

    private void onConfirmClicked(ArraySpecs specsModel, View v) {
        List<QuecSceneActionModel> dataList;
        try {
            // If any filled field fails to parse for INT, FLOAT or DOUBLE, the click is ignored
            // and the popup stays open.
            dataList = collectValues(adapter, specsModel.getDataType());
        } catch (NumberFormatException e) {
            return;
        }
        adapter.hideKeyboard();

        // An empty list means the adapter had no rows, for example with a size of 0; nothing is
        // reported and the popup stays open.
        if (dataList.isEmpty()) {
            return;
        }

        // One filled field is enough to save the whole list, blanks included as null values,
        // tagged "ARRAY"; if every field is blank the action counts as cancelled.
        if (hasAnyValue(dataList)) {
            if (saveListener != null) {
                saveListener.onSave(dataList, "ARRAY", "");
            }
        } else {
            if (cancelListener != null) {
                cancelListener.onCancel();
            }
        }

        dismiss();

    }

    /**
     * Builds one model per adapter row, in row order, from the row's edit text; a row whose view
     * is null or whose text is empty gives a null value. For example, with FLOAT and texts "1.5",
     * "", "2", the values are 1.5f, null and 2.0f.
     */
    private List<QuecSceneActionModel> collectValues(SceneActionArrayAdapter adapter, String dataType) {
        List<QuecSceneActionModel> dataList = new ArrayList<>();
        for (int i = 0; i < adapter.getData().size(); i++) {
            EditText content = (EditText) adapter.getViewByPosition(i, R.id.editContent);
            if (content == null || TextUtils.isEmpty(content.getText())) {
                QuecSceneActionModel actionModel = new QuecSceneActionModel();
                actionModel.setDataType(dataType);
                actionModel.setValue(null);
                dataList.add(actionModel);
                continue;
            }
            String value = content.getText().toString();

            QuecSceneActionModel actionModel = new QuecSceneActionModel();
            // Types other than INT, FLOAT and DOUBLE keep the raw string.
            if ("INT".equals(dataType)) {
                actionModel.setValue(Integer.parseInt(value));
            } else if ("FLOAT".equals(dataType)) {
                // BigDecimal accepts plain decimals and exponent forms such as "1e3" before
                // narrowing to float.
                actionModel.setValue(new BigDecimal(value).floatValue());
            } else if ("DOUBLE".equals(dataType)) {
                actionModel.setValue(new BigDecimal(value).doubleValue());
            } else {
                actionModel.setValue(value);
            }
            actionModel.setDataType(dataType);
            dataList.add(actionModel);
        }
        return dataList;
    }

    private void onCancelClicked(View v) {
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
        if (adapter != null) {
            adapter.hideKeyboard();
        }
        dismiss();
    }

    /**
     * Returns true at the first non-null value; an empty list gives false.
     */
    private boolean hasAnyValue(List<QuecSceneActionModel> dataList) {
        for (int i = 0; i < dataList.size(); i++) {
            if (dataList.get(i).getValue() != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * Closes without notifying any callback.
     */
    private void onClearClicked(View v) {
        adapter.hideKeyboard();
        dismiss();
    }

}
