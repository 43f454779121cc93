/* Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview), which no registry serves
 * at the version used: one NumberPicker wheel per field the builder's type turns on, placed in the
 * decor view (inside the custom layout's "timepicker" container when a custom layout is set). */
package com.bigkoo.pickerview.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    /**
     * The day wheel here always runs 1 to 31, whatever the month; the library's picker limits the
     * days to the month's length.
     */
    private static final int[][] RANGES = {{1970, 2100}, {1, 12}, {1, 31}, {0, 23}, {0, 59}, {0, 59}};

    private final TimePickerBuilder options;
    private final Calendar calendar;
    private View root;

    public TimePickerView(TimePickerBuilder options) {
        this.options = options;
        this.calendar = (Calendar) options.date.clone();
    }

    /**
     * Both arguments are ignored here: nothing animates and the anchor is not kept, so returnData
     * passes the picker's root where the library passes this view to the select listener.
     */
    public void show(View anchor, boolean withAnim) {
        ViewGroup decor = options.decorView;
        if (decor == null) {
            return;
        }
        LinearLayout wheels = new LinearLayout(options.context);
        wheels.setOrientation(LinearLayout.HORIZONTAL);
        if (options.layoutRes != 0) {
            root = LayoutInflater.from(options.context).inflate(options.layoutRes, decor, false);
            int id = options.context.getResources().getIdentifier("timepicker", "id", options.context.getPackageName());
            ViewGroup container = id == 0 ? null : root.findViewById(id);
            (container != null ? container : (ViewGroup) root).addView(wheels);
            if (options.customListener != null) {
                options.customListener.customLayout(root);
            }
        } else {
            root = wheels;
        }
        for (int i = 0; i < FIELDS.length; i++) {
            if (options.type.length > i && options.type[i]) {
                wheels.addView(wheel(i), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            }
        }
        decor.addView(root);
    }

    private NumberPicker wheel(int index) {
        NumberPicker picker = new NumberPicker(options.context);
        int field = FIELDS[index];
        picker.setMinValue(RANGES[index][0]);
        picker.setMaxValue(RANGES[index][1]);
        picker.setWrapSelectorWheel(options.cyclic);
        int value = calendar.get(field) + (field == Calendar.MONTH ? 1 : 0);
        picker.setValue(Math.max(RANGES[index][0], Math.min(RANGES[index][1], value)));
        picker.setOnValueChangedListener((p, oldValue, newValue) -> {
            calendar.set(field, newValue - (field == Calendar.MONTH ? 1 : 0));
            if (options.changeListener != null) {
                options.changeListener.onTimeSelectChanged(calendar.getTime());
            }
        });
        return picker;
    }

    /** Hands the selected time to the select listener, as the picker's confirm does. */
    public void returnData() {
        if (options.selectListener != null) {
            options.selectListener.onTimeSelect(calendar.getTime(), root);
        }
    }

    public void dismiss() {
        if (root != null && root.getParent() instanceof ViewGroup) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
    }
}
