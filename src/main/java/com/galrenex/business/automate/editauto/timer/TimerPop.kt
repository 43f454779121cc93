/*
 * Bottom-sheet picker for a timer's time of day and its repeat weekdays. An initial "HH:mm" string
 * positions an hour wheel (0 to 23) and a minute wheel (0 to 59), and DefaultTimeProvider supplies
 * the time when that string is empty. The weekday string is edited in a nested AutoDayOfWeekPop
 * and displayed through AutoTimeFormatter. The wheels report nothing on change, so callers read
 * getSelectedTime and getDate or getSelectedDays when the listener's onConfirm fires.
 */
package com.galrenex.business.automate.editauto.timer

import callback.PopupCallback
import com.contrarywind.listener.OnItemSelectedListener
import android.content.Context
import android.graphics.Typeface
import android.text.TextUtils
import android.view.View
import com.contrarywind.view.WheelView
import com.galrenex.business.automate.R
import com.galrenex.business.automate.databinding.QuecAutoTimerSelectTimeDialogBinding
import com.galrenex.business.automate.editauto.widget.AutoBottomPopup
import com.galrenex.business.automate.utils.AutoTimeFormatter
import com.galrenex.ui.config.`R$string`.quec_hour
import com.galrenex.ui.config.`R$string`.quec_minute
import logging.Logger
import pair.StringPair
import timeutil.DefaultTimeProvider
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * 定时器时间选择弹窗：时/分 + 重复日星期选择。
 */
class TimerPop(
    private val context: Context?,
    initTime: String?,
    initDate: String?,
    private val listener: PopupCallback<TimerPop>?,
) : AutoBottomPopup<StringPair<String, String>>(context, listener) {

    /**
     * Bound in onViewCreated; getSelectedTime and the weekday label refresh both need it first.
     */
    private lateinit var binding: QuecAutoTimerSelectTimeDialogBinding

    /**
     * time only positions the wheels, while date holds the weekday selection and is replaced
     * whenever the nested picker confirms.
     */
    private var time: String?
    private var date: String?

    init {
        time = initTime
        date = initDate
        setContentView(R.layout.quec_auto_timer_select_time_dialog)
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        binding = QuecAutoTimerSelectTimeDialogBinding.bind(contentView)
        setupViews()
    }

    private fun setupViews() {
        binding.cancelButton.setOnClickListener { onCancelClick() }
        binding.confirmButton.setOnClickListener { onConfirmClick() }
        binding.dayOfWeekButton.setOnClickListener { showDayOfWeekPicker() }
        // isEmpty is true for both null and an empty string, so either case gets the default time,
        // and date becomes non-null.
        if (TextUtils.isEmpty(time)) time = DefaultTimeProvider.defaultTime()
        if (TextUtils.isEmpty(date)) date = ""
        setupHourWheel()
        setupMinuteWheel()
        updateDateLabel()
    }

    private fun setupHourWheel() {
        val hours = ArrayList<String>()
        val unit = getContext().getString(quec_hour)
        var currentHour = 0
        try {
            // For example, "07:30" gives hour 7; on a parse error, the error is logged and the
            // position stays 0.
            val date = SimpleDateFormat("HH:mm").parse(time)
            // Inside apply, time resolves to the Calendar's own time property rather than this
            // class's field, so this line loads the parsed Date into the calendar.
            val c = Calendar.getInstance().apply { time = date!! }
            for (i in 0..23) hours += "$i$unit"
            currentHour = c.get(Calendar.HOUR_OF_DAY)
        } catch (e: ParseException) {
            Logger.log("TimerSelectActionPop", " initHour $e")
        }
        setupWheel(binding.wheelViewHour, hours, currentHour) { onHourSelected(it) }
    }

    private fun setupMinuteWheel() {
        val minutes = ArrayList<String>()
        val unit = getContext().getString(quec_minute)
        var currentMin = 0
        // Labels are built before parsing, so the minute list is filled even when the time string
        // cannot be parsed.
        for (i in 0..59) minutes += "$i$unit"
        try {
            val date = SimpleDateFormat("HH:mm").parse(time)
            val c = Calendar.getInstance().apply { time = date!! }
            currentMin = c.get(Calendar.MINUTE)
        } catch (e: ParseException) {
            Logger.log("TimerSelectActionPop", " initMin $e")
        }
        setupWheel(binding.wheelViewMinute, minutes, currentMin) { onMinuteSelected(it) }
    }

    private fun setupWheel(
        wheel: WheelView,
        dataList: List<String>,
        initPos: Int,
        l: OnItemSelectedListener,
    ) {
        wheel.apply {
            setLineSpacingMultiplier(2.8f)
            setTextSize(18f)
            setItemsVisibleCount(5)
            setDividerWidth(0)
            setTypeface(Typeface.DEFAULT)
            setCyclic(false)
            adapter = ArrayWheelAdapter(dataList)
            currentItem = initPos
            setOnItemSelectedListener(l)
        }
    }

    /**
     * Selections trigger nothing here; wheel positions are read only when getSelectedTime is
     * called.
     */
    private fun onHourSelected(index: Int) {}
    private fun onMinuteSelected(index: Int) {}

    private fun showDayOfWeekPicker() {
        // The current date string is the nested picker's starting selection; cancelling leaves
        // date unchanged.
        AutoDayOfWeekPop(context, date, object : PopupCallback<AutoDayOfWeekPop> {
            override fun onCancel(dialog: AutoDayOfWeekPop) {
                dialog.dismiss()
            }

            override fun onConfirm(dialog: AutoDayOfWeekPop) {
                dialog.dismiss()
                // Takes the new selection, then refreshes the label so the displayed text matches
                // date.
                date = dialog.getSelectedDays()
                updateDateLabel()
            }
        }).showPopupWindow()
    }

    private fun onConfirmClick() {
        listener?.onConfirm(this)
    }

    private fun onCancelClick() {
        listener?.onCancel(this)
    }

    private fun updateDateLabel() {
        binding.dateLabel.text = AutoTimeFormatter.formatWeekDays(getContext(), date)
    }

    fun getSelectedTime(): String {
        // A wheel index equals its value because labels start at 0 in steps of 1, so hour 7 and
        // minute 5 give "07:05".
        val hour = binding.wheelViewHour.currentItem
        val minute = binding.wheelViewMinute.currentItem
        val timeStr = String.format("%02d", hour) + ":" +
                String.format("%02d", minute)
        return timeStr
    }

    /**
     * Returns the stored weekday string; before the view is set up, this may still be the raw
     * constructor value, including null.
     */
    fun getDate(): String? = this.date

    /** The days chosen in the weekday picker, e.g. "1,3,5" ("" for none). */
    fun getSelectedDays(): String = date ?: ""

}
