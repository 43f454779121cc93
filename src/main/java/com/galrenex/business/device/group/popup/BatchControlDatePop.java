/*
 * Embeds a wheel time picker in the popup's container. The default mode shows year, month, day,
 * hour and minute, while countdown mode shows hour, minute and second starting at zero. Each wheel
 * change overwrites selectedDate. Confirm turns that value into epoch milliseconds, or into
 * seconds since midnight for countdown. The result goes to the save listener with the formatted
 * date text, or otherwise through the control callback.
 */
package com.galrenex.business.device.group.popup;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.galrenex.app.device.bean.ModelBasic;
import com.galrenex.business.device.group.R;
import com.galrenex.business.device.group.databinding.QuecDeviceGroupPopBatchControlDateBinding;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import logging.Logger;

public class BatchControlDatePop extends BatchControlBasePopup {
    private final ModelBasic model;
    private QuecDeviceGroupPopBatchControlDateBinding binding;
    /**
     * Defaults to now, or to 00:00:00 for countdown, so confirming without touching the wheels
     * submits that starting value.
     */
    private Date selectedDate = new Date();

    public BatchControlDatePop(Context context, ModelBasic model) {
        super(context);
        this.model = model;
        setContentView(R.layout.quec_device_group_pop_batch_control_date);
    }

    @Override
    public void onViewCreated(@NonNull View v) {
        super.onViewCreated(v);
        binding = QuecDeviceGroupPopBatchControlDateBinding.bind(v);
        initViews();
    }

    private void initViews() {
        binding.tvCancel.setOnClickListener(this::onCancel);

        if (model == null) return;
        binding.tvTitle.setText(model.getName());

        initTimePicker();

        binding.tvSubmit.setOnClickListener(this::onConfirm);
    }

    private void initTimePicker() {
        // The selection callback only logs; the value used on confirm comes from the change
        // listener, which fires as the wheels turn.
        TimePickerBuilder timePicker = new TimePickerBuilder(getContext(), this::onTimeSelected)
                .setLayoutRes(R.layout.quec_device_group_pickerview_custom_time, BatchControlDatePop::onTimePickerReady)
                .setTimeSelectChangeListener(this::onDateSelected)
                .setType(new boolean[]{true, true, true, true, true, false})
                .isCyclic(false)
                .isCenterLabel(false)
                .setLabel("", "", "", "", "", "")
                .setDecorView(binding.timePickerContainer)
                .setItemVisibleCount(3)
                .setContentTextSize(18)
                .setDividerColor(getContext().getResources().getColor(com.galrenex.ui.config.R.color.W6))
                .setTextColorCenter(getContext().getResources().getColor(com.galrenex.ui.config.R.color.W1))
                .setLineSpacingMultiplier(2.0F)
                .isAlphaGradient(true)
                .setOutSideColor(getContext().getResources().getColor(com.galrenex.ui.config.R.color.B2));

        // 倒计时只显示时分秒
        if (TextUtils.equals(model.dataType, "countdown")) {
            // Only the time of day, 00:00:00, matters; the date columns are hidden in countdown
            // mode.
            Calendar startDate = Calendar.getInstance();
            startDate.set(0, 0, 0, 0, 0, 0);
            selectedDate = startDate.getTime();
            // These calls replace the column set and the empty labels chosen above, since later
            // builder settings win.
            timePicker
                    .setType(new boolean[]{false, false, false, true, true, true})
                    .setDate(startDate)
                    .setLabel(
                            "",
                            "",
                            "",
                            getContext().getResources().getString(R.string.quec_hour),
                            getContext().getResources().getString(R.string.quec_minute),
                            getContext().getResources().getString(R.string.quec_second)
                    );
        }

        timePicker.setBgColor(getContext().getResources().getColor(com.galrenex.ui.config.R.color.B2));
        // Built last so every option, including the background color, is applied before the picker
        // appears.
        timePicker.build().show(binding.tvTitle, false);
    }

    private static void onTimePickerReady(View v) {
        Logger.log("initTimePicker::listener");
    }

    private String formatDate(Date date) {
        // HH gives 24-hour hours, for example 2024 style "yyyy-MM-dd 13:05:00"; a new formatter is
        // made on each call in the default locale.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(date);
    }

    private void onDateSelected(Date date) {
        selectedDate = date;
    }

    private void onTimeSelected(Date date, View v) {
        Logger.log(formatDate(date));
    }

    private void onCancel(View v) {
        dismiss();
    }

    private void onConfirm(View v) {
        // Countdown sends seconds since midnight, so 01:02:03 becomes "3723"; other data types
        // send the selected instant in epoch milliseconds.
        String value = String.valueOf(TextUtils.equals(model.dataType, "countdown") ? toSecondsOfDay(selectedDate) : selectedDate.getTime());
        if (saveListener != null) {
            // In countdown mode the display text still carries the date part of selectedDate, even
            // though only the time was picked.
            saveListener.accept(formatDate(selectedDate), value);
        } else {
            callback.sendControl(getContext(), model, value);
        }
        dismiss();
    }

    public long toSecondsOfDay(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        int second = calendar.get(Calendar.SECOND);

        // HOUR_OF_DAY runs 0–23, so the result is 0 to 86399, with milliseconds dropped; for
        // example 23:59:59 gives 82800 + 3540 + 59 = 86399.
        return hour * 3600 + minute * 60 + second;
    }
}
