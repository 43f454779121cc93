/*
 * Binds quick-operation rows to one of four layouts chosen by item type: 1 an editable number, 2 a
 * boolean switch, 3 an enum label and 4 a read-only value. A number row parses its specs from
 * JSON. When the keyboard's Done action fires, it takes the first numeric substring, clamps it to
 * the spec's min and max for the data type, and hands it to the registered NumberEditListener. It
 * then redraws the field through formatValue. Every bound number EditText is remembered so
 * clearAllFocus can drop focus from all of them. setListener must be called before edits matter:
 * with no listener, Done is only logged.
 */
package com.galrenex.business.device.list.adapter;

import quickoperation.QuickOperationItem;

import android.content.Context;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.kyleduo.switchbutton.SwitchButton;
import com.galrenex.app.device.bean.BooleanSpecs;
import com.galrenex.app.device.bean.EnumSpecs;
import com.galrenex.app.device.bean.NumSpecs;
import com.galrenex.basic.common.entity.QuickOperationSettingsBean;
import ui.toast.ToastUtils2;
import com.galrenex.business.device.list.R;
import com.galrenex.business.device.list.utils.NoDecimalInputFilter;
import com.galrenex.business.device.list.utils.AcceptAllInputFilter;

import com.galrenex.basic.common.utils.JsonUtils;

import logging.Logger;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceListQuickAdapter extends BaseMultiItemQuickAdapter<QuickOperationItem, BaseViewHolder> {

    /**
     * Receives the clamped value from a Done action; while null, edits are logged and otherwise
     * ignored.
     */
    private NumberEditListener listener;
    private String tagName= getClass().getSimpleName();
    private Context context;
    /**
     * Fetched once in the constructor; the click handler still checks it for null before showing
     * the keyboard.
     */
    private InputMethodManager inputMethodManager;
    /**
     * Number-row EditTexts seen during binding; because holders are recycled, convert adds a view
     * only when it is not already present, so the list holds distinct views.
     */
    private List<EditText> editTexts = new ArrayList<>();

    public DeviceListQuickAdapter(Context context, List<QuickOperationItem> data) {
        super(data);
        this.context = context;
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The item-type numbers registered here are the same ones convert switches on, so adding a
        // type needs both a layout here and a case there.
        addItemType(1, R.layout.quec_device_list_quick_number_item);
        addItemType(2, R.layout.quec_device_list_quick_bool_item);
        addItemType(3, R.layout.quec_device_list_quick_enum_item);
        addItemType(4, R.layout.quec_device_list_quick_r_item);
        // Clicks on these views are reported through the base adapter's child-click callback
        // rather than handled in convert.
        addChildClickViewIds(R.id.tv_enum_commonly, R.id.ll_bool_switch,R.id.ib_number_minus, R.id.ib_number_plus);
    }

    /**
     * Going through Double.toString gives BigDecimal the short decimal text rather than the exact
     * binary expansion, so HALF_UP acts on the digits a user sees, e.g. 2.0005 becomes 2.001.
     */
    public static double roundToThreeDecimals(double input) {
        BigDecimal decimal = new BigDecimal(Double.toString(input));
        decimal = decimal.setScale(3, RoundingMode.HALF_UP); // 保留小数点后三位，四舍五入
        return decimal.doubleValue();
    }

    /**
     * Lets the host drop focus from every number field at once, e.g. before leaving the screen.
     */
    public void clearAllFocus(){
        for (EditText item:
                editTexts) {
            item.clearFocus();
        }
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, QuickOperationItem item) {
        switch (item.getItemType()) {
            case 1:
                EditText editText = helper.getView(R.id.et_number_size);
                helper.setText(R.id.tv_number_title, item.getFunction().getName());
                // Only the first spec entry is read, for its unit here and for min and max later,
                // so specs must hold at least one entry.
                List<NumSpecs> numSpecs = JsonUtils.fromJsonList(NumSpecs.class, item.getFunction().getSpecs());
                helper.setText(R.id.tv_number_size, numSpecs.get(0).getUnit());
                if(!editTexts.contains(editText)){
                    editTexts.add(editText);
                }
                // Tapping anywhere on the value container focuses the field, puts the cursor after
                // the last character and asks for the soft keyboard.
                helper.getView(R.id.ll_number_size).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        editText.requestFocus();
                        editText.setSelection(editText.getText().length());
                            if (inputMethodManager != null) {
                                inputMethodManager.showSoftInput(editText,InputMethodManager.SHOW_IMPLICIT);
                            }
                    }
                });
                // Filters are reset on every bind because a recycled EditText may have carried
                // another data type's filter.
                if(item.getFunction().getDataType().equalsIgnoreCase("INT")){
                    editText.setFilters(new InputFilter[]{new NoDecimalInputFilter()});
                }else {
                    editText.setFilters(new InputFilter[]{new AcceptAllInputFilter()});
                }
                // Re-attached on each bind so the handler closes over the item now shown in this
                // recycled view.
                editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId==EditorInfo.IME_ACTION_DONE){
                            Logger.log(tagName,"success edit done");
                            if(listener!=null){
                                // Picks the first signed number in the text, e.g. "abc-7.25kg"
                                // yields "-7.25"; text with no digits falls to the toast branch
                                // that shows the allowed range.
                                Pattern pattern = Pattern.compile("-?\\d+(\\.\\d+)?");
                                Matcher matcher = pattern.matcher(v.getText().toString());
                                if(matcher.find()){
                                    String value = matcher.group();
                                    int intValue,max,min;
                                    float floatValue;
                                    float maxFloat,minFloat;
                                    double doubleValue;
                                    double maxDouble,minDouble;
                                    if(item.getFunction().getDataType().equalsIgnoreCase("INT")){
                                        List<NumSpecs> numSpecs = JsonUtils.fromJsonList(NumSpecs.class, item.getFunction().getSpecs());
                                        min =Integer.parseInt(numSpecs.get(0).getMin());
                                        max =Integer.parseInt(numSpecs.get(0).getMax());
                                        // Parsing as double and casting truncates toward zero, so
                                        // "42.9" sends "42"; with min 0 and max 100, "150" sends
                                        // "100" and "-3" sends "0".
                                        intValue = (int) Double.parseDouble(value);
                                        if(intValue>=max){
                                            value=String.valueOf(max);
                                        }else if(intValue<=min){
                                            value=String.valueOf(min);
                                        }else {
                                            value=String.valueOf(intValue);
                                        }
                                    }else if(item.getFunction().getDataType().equalsIgnoreCase("FLOAT")){
                                        List<NumSpecs> numSpecs = JsonUtils.fromJsonList(NumSpecs.class, item.getFunction().getSpecs());
                                        minFloat = Float.parseFloat(numSpecs.get(0).getMin());
                                        maxFloat = Float.parseFloat(numSpecs.get(0).getMax());
                                        floatValue= Float.parseFloat(value);
                                        if(floatValue>=maxFloat){
                                            value = String.valueOf(maxFloat);
                                        }else if(floatValue<=minFloat){
                                            value=String.valueOf(minFloat);
                                        }
                                    }else if(item.getFunction().getDataType().equalsIgnoreCase("DOUBLE")){
                                        List<NumSpecs> numSpecs = JsonUtils.fromJsonList(NumSpecs.class, item.getFunction().getSpecs());
                                        minDouble = Double.parseDouble(numSpecs.get(0).getMin());
                                        maxDouble = Double.parseDouble(numSpecs.get(0).getMax());
                                        doubleValue= Double.parseDouble(value);
                                        if(doubleValue>=maxDouble){
                                            value = String.valueOf(maxDouble);
                                        }else if(doubleValue<=minDouble){
                                            value=String.valueOf(minDouble);
                                        }
                                    }else {
                                        // Any other data type sends an empty string to the
                                        // listener.
                                        value ="";
                                    }
                                    // After the callback the text is rebuilt from the function's
                                    // stored value, not from the clamped string, so the field
                                    // shows whatever the listener left in the item, or "--" if
                                    // that is null.
                                    v.clearFocus();
                                    listener.onNumberChanged(value, item.getFunction());
                                    if (item.getFunction().getValue() != null) {
                                        v.setText(formatValue(item.getFunction()));
                                        v.postInvalidate();
                                    } else {
                                        v.setText("--");
                                        v.postInvalidate();
                                    }
                                } else {
                                    List<NumSpecs> numSpecs = JsonUtils.fromJsonList(NumSpecs.class, item.getFunction().getSpecs());
                                    ToastUtils2.showToast(String.format(getContext().getString(R.string.quec_device_quick_enter_number_between),numSpecs.get(0).getMin(),numSpecs.get(0).getMax()));
                                }
                            }
                        }
                        // Returning false leaves the IME's default Done handling in place.
                        return false;
                    }
                });

                // Initial display: formatted value, or "--" when the function has no value yet.
                if (item.getFunction().getValue() != null) {
                    editText.setText(formatValue(item.getFunction()));
                    editText.postInvalidate();
                } else {
                    editText.setText("--");
                    editText.postInvalidate();
                }
                break;
            case 2:
                SwitchButton switchButton = helper.getView(R.id.sb_bool_switch);
                helper.setText(R.id.tv_bool_title, item.getFunction().getName());
                // A null value counts as off; only a value whose text is "true", in any case,
                // turns the switch on.
                boolean value = Boolean.parseBoolean(String.valueOf(item.getFunction().getValue() == null ? false : item.getFunction().getValue()));
                if (value) {
                    switchButton.setChecked(true);
                } else {
                    switchButton.setChecked(false);
                }
                break;
            case 3:
                helper.setText(R.id.tv_enum_title, item.getFunction().getName());
                String enumResultString = "";
                List<EnumSpecs> enumSpecs = JsonUtils.fromJsonList(EnumSpecs.class, item.getFunction().getSpecs());
                for (EnumSpecs item2 : enumSpecs) {
                    // A null value falls back to the first option's value; parsing through double
                    // lets "2.0" match option 2, and when no option matches, the label stays
                    // empty.
                    int dataValue = (int) Double.parseDouble(String.valueOf(item.getFunction().getValue() == null ? enumSpecs.get(0).getValue() : item.getFunction().getValue()));
                    if (item2.getValue() == dataValue) {
                        enumResultString = item2.name;
                        break;
                    }
                }
                helper.setText(R.id.tv_enum_commonly, enumResultString);
                break;
            case 4:
                helper.setText(R.id.tv_r_title, item.getFunction().getName());
                if(item.getFunction().getDataType().equalsIgnoreCase("INT")||item.getFunction().getDataType().equalsIgnoreCase("FLOAT")||item.getFunction().getDataType().equalsIgnoreCase("DOUBLE")){
                    List<NumSpecs> numSpecs2 = JsonUtils.fromJsonList(NumSpecs.class, item.getFunction().getSpecs());
                    String unit = numSpecs2.get(0).getUnit();
                    // Numeric types show the raw value followed by the first spec's unit, e.g.
                    // value 25 with unit "%" shows "25%".
                    helper.setText(R.id.tv_r_commonly, (item.getFunction().getValue() == null ? "--" : item.getFunction().getValue() )+ unit);
                } else if (item.getFunction().getDataType().equalsIgnoreCase("ENUM")) {
                    String enumResultStringOnly = "";
                    List<EnumSpecs> enumSpecs2 = JsonUtils.fromJsonList(EnumSpecs.class, item.getFunction().getSpecs());
                    for (EnumSpecs item2 : enumSpecs2) {
                        int dataValue = (int) Double.parseDouble(String.valueOf(item.getFunction().getValue() == null ? enumSpecs2.get(0).getValue() : item.getFunction().getValue()));
                        if (item2.getValue() == dataValue) {
                            enumResultStringOnly = item2.name;
                            break;
                        }
                    }
                    helper.setText(R.id.tv_r_commonly,enumResultStringOnly);

                }else{
                    // Any remaining data type is treated as boolean: the label is the name of the
                    // first spec whose value parses to the same boolean as the stored value, with
                    // null counting as false.
                    List<BooleanSpecs> specs = JsonUtils.fromJsonList(BooleanSpecs.class, item.getFunction().getSpecs());
                    String booleanResultStringOnly ="";
                    for (BooleanSpecs booleanItem : specs) {
                        boolean booleanValue = Boolean.parseBoolean(String.valueOf(item.getFunction().getValue() == null ? false : item.getFunction().getValue()));
                        if (Boolean.parseBoolean(booleanItem.getValue()) == booleanValue) {
                            booleanResultStringOnly = booleanItem.name;
                            break;
                        }
                    }
                    helper.setText(R.id.tv_r_commonly,booleanResultStringOnly);
                }

                break;
            default:
                break;
        }
    }

    public void setListener(NumberEditListener listener) {
        this.listener = listener;
    }

    /**
     * INT values are returned as their raw text. Other types keep at most four decimals, then
     * round to three, e.g. "3.14159" matches "3.1415" and gives "3.142". A whole "5" comes back as
     * "5.0". A null value becomes the text "null", which has no digits and gives "--".
     */
    public String formatValue(QuickOperationSettingsBean.CommonFunctionsBean item){
        if(item.getDataType().equalsIgnoreCase("INT")){
            return String.valueOf(item.getValue());
        }
        Pattern pattern = Pattern.compile("-?(\\d+\\.\\d{1,4}|\\d+)");
        Matcher matcher = pattern.matcher(String.valueOf(item.getValue()));
        if(matcher.find()){
            return String.valueOf(roundToThreeDecimals(Double.parseDouble(matcher.group())));
        }
        return "--";
    }

    /**
     * Implemented by the host to apply a clamped number; changedValue is empty for data types
     * other than INT, FLOAT and DOUBLE.
     */
    public interface NumberEditListener {
        void onNumberChanged(String changedValue, QuickOperationSettingsBean.CommonFunctionsBean item);
    }
}
