package com.galrenex.business.automate.effectTime

import android.app.TimePickerDialog
import android.content.Intent
import android.os.Bundle
import app.location.picker.LocationPickerDialog
import app.location.picker.WeekPickerDialog
import com.galrenex.business.automate.R
import com.galrenex.business.automate.databinding.QuecAutomateEffectTimeBinding
import com.galrenex.business.automate.utils.AutoTimeFormatter
import com.galrenex.business.automate.utils.TimeValidator
import com.galrenex.sdk.automate.api.model.QuecAutomationPreconditionModel
import com.galrenex.sdk.automate.api.model.QuecAutomationTimeModel
import com.galrenex.sdk.mvvm.QuecBaseViewModel
import com.galrenex.sdk.mvvm.activity.QuecBaseVMActivity
import ui.toast.ToastUtils2

/**
 * The effective time of an automation (route "automate_effect_time", opened by EffectTimeContract
 * with "precondition", "requestCode" and "timers"): all day or from a start to an end time, the
 * weekdays (a day picked on the week wheel is added, or taken out when it is there already; none
 * is every day) and the place ("lng,lat", the family's when none is set, shown as its city). Save
 * hands the effective time back as "precondition", unless a timer of the automation falls outside
 * it; back leaves it unchanged.
 */
class EffectTimeActivity : QuecBaseVMActivity<QuecAutomateEffectTimeBinding, QuecBaseViewModel>() {

    private var precondition = QuecAutomationPreconditionModel()

    override fun inflateBinding() = QuecAutomateEffectTimeBinding.inflate(layoutInflater)

    override fun getViewModelClass() = QuecBaseViewModel::class.java

    override fun observeData() = Unit

    override fun initData() = Unit

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        val given = intent.getSerializableExtra("precondition") as QuecAutomationPreconditionModel? ?: precondition
        show(given.copy(location = given.location ?: EffectTimeHelper.getFamilyCoordinates()))
        binding.tvLocation.setText(R.string.quec_auto_not_set)
        EffectTimeHelper.locateByCoordinates(this, precondition.location) { binding.tvLocation.text = it }
        binding.toolbar.setNavigationOnClickListener { finish() }
        binding.tvAllDay.setOnClickListener { show(precondition.copy(startTime = null, endTime = null)) }
        binding.llStartTime.setOnClickListener { pickTime(precondition.startTime ?: "00:00") { show(precondition.copy(startTime = it)) } }
        binding.llEndTime.setOnClickListener { pickTime(precondition.endTime ?: "23:59") { show(precondition.copy(endTime = it)) } }
        binding.llRepeat.setOnClickListener {
            WeekPickerDialog(this).setSelectionListener { day ->
                val days = precondition.dayOfWeek?.split(",")?.filter { it.isNotBlank() }?.toMutableSet() ?: mutableSetOf()
                if (!days.remove(day)) days.add(day)
                show(precondition.copy(dayOfWeek = days.sorted().joinToString(",").ifEmpty { null }))
            }.show()
        }
        binding.llLocation.setOnClickListener {
            LocationPickerDialog(this).apply { setInitialPosition(precondition.location) }.setSelectionListener { city, lngLat ->
                show(precondition.copy(location = lngLat))
                binding.tvLocation.text = city
            }.show()
        }
        binding.tvSave.setOnClickListener { save() }
    }

    private fun show(model: QuecAutomationPreconditionModel) {
        precondition = model
        binding.tvStartTime.text = model.startTime ?: getString(R.string.quec_auto_all_day)
        binding.tvEndTime.text = model.endTime ?: getString(R.string.quec_auto_all_day)
        binding.tvRepeat.text = if (model.dayOfWeek.isNullOrEmpty()) getString(R.string.quec_auto_every_day)
        else AutoTimeFormatter.formatWeekDays(this, model.dayOfWeek)
    }

    private fun pickTime(time: String, onPicked: (String) -> Unit) {
        val (hour, minute) = time.split(":").map { it.toInt() }
        TimePickerDialog(this, { _, h, m -> onPicked(String.format("%02d:%02d", h, m)) }, hour, minute, true).show()
    }

    @Suppress("UNCHECKED_CAST")
    private fun save() {
        val timers = intent.getSerializableExtra("timers") as List<QuecAutomationTimeModel>? ?: emptyList()
        if (timers.any { !TimeValidator.isValid(it, precondition) }) {
            ToastUtils2.showToast(R.string.quec_automate_effective_time_select_fail_tip)
            return
        }
        setResult(intent.getIntExtra("requestCode", RESULT_OK), Intent().putExtra("precondition", precondition))
        finish()
    }
}
