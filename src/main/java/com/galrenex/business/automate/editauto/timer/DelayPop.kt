/*
 * Bottom-sheet picker for a delay length, built from a minute wheel and a second wheel that each
 * list 0 to 59 with a localized unit. The constructor's delayTime only positions the wheels. After
 * that, the wheels hold the value, and getDelaySeconds recombines them. Every wheel change
 * refreshes the confirm button, which stays disabled at zero, and the subtitle. Confirm and cancel
 * report to the listener at most once, after which both buttons are ignored.
 */
package com.galrenex.business.automate.editauto.timer

import callback.PopupCallback
import com.contrarywind.listener.OnItemSelectedListener
import android.content.Context
import android.graphics.Typeface
import android.view.View
import com.contrarywind.view.WheelView
import com.galrenex.business.automate.R
import com.galrenex.business.automate.databinding.QuecAutoDialogDelayTimeBinding
import com.galrenex.business.automate.editauto.widget.AutoBottomPopup
import com.galrenex.ui.config.`R$string`.quec_minute
import com.galrenex.ui.config.`R$string`.quec_second
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter

/**
 * 延时动作时间配置弹窗：两列分别控制分钟与秒。
 */
class DelayPop(
    context: Context?,
    delayTime: Int,
    private val listener: PopupCallback<DelayPop>?
) : AutoBottomPopup<Int>(context, listener) {

    /**
     * Assigned in onViewCreated; getDelaySeconds and every UI refresh read it, so calling them
     * before the view exists throws.
     */
    private lateinit var binding: QuecAutoDialogDelayTimeBinding
    /**
     * Total seconds used only to place the wheels; for example, 125 starts them at 2 minutes and 5
     * seconds.
     */
    private var delayTime: Int = delayTime

    /** 防止确认/取消回调被连续触发 */
    private var submitted = false

    init {
        setContentView(R.layout.quec_auto_dialog_delay_time)
    }

    override fun onViewCreated(contentView: View) {
        super.onViewCreated(contentView)
        binding = QuecAutoDialogDelayTimeBinding.bind(contentView)
        setupListeners()
    }

    private fun setupListeners() {
        binding.cancelButton.setOnClickListener { onCancelClick() }
        binding.confirmButton.setOnClickListener { onConfirmClick() }
        // Both wheels must be populated and positioned before the two refreshes below, because
        // those refreshes read the wheels' current items.
        setupSecondWheel()
        setupMinuteWheel()
        updateConfirmButtonState()
        updateSubtitle()
    }

    // ==================== Wheel ====================

    private fun setupMinuteWheel() {
        val min = ArrayList<String>()
        val unit = context.getString(quec_minute)
        for (i in 0 until 60) {
            min += "$i$unit"
        }
        // Integer division gives whole minutes, and the wheel index equals the minute count
        // because labels start at 0 in steps of 1.
        val selectedMin = delayTime / 60
        setupWheel(binding.wheelViewMin, min, selectedMin) { onMinuteSelected(it) }
    }

    private fun setupSecondWheel() {
        val sec = ArrayList<String>()
        val unit = context.getString(quec_second)
        for (i in 0 until 60) {
            sec += "$i$unit"
        }
        val selectedSec = delayTime % 60
        setupWheel(binding.wheelViewSecond, sec, selectedSec) { onSecondSelected(it) }
    }

    private fun setupWheel(
        wheel: WheelView,
        dataList: List<String>,
        initPos: Int,
        selectedListener: OnItemSelectedListener
    ) {
        wheel.apply {
            setLineSpacingMultiplier(2.7f)
            setItemsVisibleCount(5)
            setDividerWidth(0)
            setTypeface(Typeface.DEFAULT)
            // Non-cyclic, so scrolling stops at 0 and 59 instead of wrapping around.
            setCyclic(false)
            adapter = ArrayWheelAdapter(dataList)
            currentItem = initPos
            setOnItemSelectedListener(selectedListener)
        }
    }

    // ==================== 事件回调 ====================

    private fun onMinuteSelected(index: Int) {
        // 分钟变化触发，注意联动：确认按钮可用状态、副标题刷新
        updateConfirmButtonState()
        updateSubtitle()
    }

    /**
     * The index is ignored because both refreshes re-read both wheels.
     */
    private fun onSecondSelected(index: Int) {
        updateConfirmButtonState()
        updateSubtitle()
    }

    // ==================== 确认 / 取消 ====================

    private fun onConfirmClick() {
        // The flag is shared with onCancelClick and never reset here, so the first press of either
        // button wins and later presses do nothing.
        if (submitted) return
        submitted = true
        listener?.onConfirm(this)
    }

    private fun onCancelClick() {
        if (submitted) return
        submitted = true
        listener?.onCancel(this)
    }

    /**
     * 当前设置的延时秒数。
     */
    fun getDelaySeconds(): Int =
        binding.wheelViewMin.getCurrentItem() * 60 +
            binding.wheelViewSecond.getCurrentItem()

    // ==================== UI 刷新 ====================

    /** 分钟与秒均为 0 时禁止确认 */
    private fun updateConfirmButtonState() {
        val filterMinutes = binding.wheelViewMin.getCurrentItem() == 0
        val filterSeconds = binding.wheelViewSecond.getCurrentItem() == 0
        val enabled = !(filterMinutes && filterSeconds)
        binding.confirmButton.isEnabled = enabled
        // Example: 0 min and 0 s disables and dims the button, while 0 min and 1 s enables it.
        binding.confirmButton.alpha = if (enabled) 1f else 0.3f
    }

    private fun updateSubtitle() {
        // Derived through getDelaySeconds: wheels at 2 and 5 give 125, which becomes 2 minutes and
        // 5 seconds for the format string.
        val minutes = getDelaySeconds() / 60
        val seconds = getDelaySeconds() % 60
        binding.subtitleText.text =
            String.format(context.getString(R.string.quec_auto_delay_subtitle), minutes, seconds)
    }
}
