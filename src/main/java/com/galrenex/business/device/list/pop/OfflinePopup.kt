/*
 * Bottom sheet that explains a device is offline, built entirely during init. It picks a dark-mode
 * or light-mode illustration and fills the second tip in one of two ways: plain text, or a
 * sentence built from four strings with two clickable parts. The first clickable part sends the
 * device as JSON to GroupDeviceProxy.setDeviceEnabled with true. The second opens location
 * settings. Each clickable part dismisses the popup after its action. deviceModel is public and
 * holds the device passed to the constructor.
 */
package com.galrenex.business.device.list.pop

import android.content.Context
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.View
import com.galrenex.basic.common.utils.JsonUtils
import com.galrenex.business.device.list.R
import com.galrenex.business.device.list.api.model.DeviceModel
import com.galrenex.business.device.list.databinding.QuecDeviceListGroupOfflineBinding
import com.galrenex.business.family.api.model.FamilyModel
import com.galrenex.oem.config.utils.QuecDarkModeUtil
import com.galrenex.ui.config.R.color
import app.group.GroupDeviceProxy
import location.LocationUtils
import razerdp.basepopup.BasePopupWindow
import razerdp.util.animation.AnimationHelper
import razerdp.util.animation.TranslationConfig

/**
 * 设备列表-离线提示弹窗
 *
 */
class OfflinePopup(
    context: Context,
    familyDeviceModel: DeviceModel,
    familyModel: FamilyModel
) : BasePopupWindow(context) {

    val deviceModel: DeviceModel = familyDeviceModel
    private val familyModel: FamilyModel = familyModel
    private var binding: QuecDeviceListGroupOfflineBinding

    init {
        setShowAnimation(AnimationHelper.asAnimation().withTranslation(TranslationConfig.FROM_BOTTOM).toShow())
        setDismissAnimation(AnimationHelper.asAnimation().withTranslation(TranslationConfig.TO_BOTTOM).toDismiss())
        setContentView(R.layout.quec_device_list_group_offline)
        // The binding is taken from contentView, so it has to come after setContentView.
        binding = QuecDeviceListGroupOfflineBinding.bind(contentView)
        setPopupGravity(Gravity.BOTTOM)
        // Closing here only dismisses the sheet and reports nothing back.
        binding.btnClose.setOnClickListener { dismiss() }
        setupTipText()
    }

    private fun setupTipText() {
        var tip = context.getString(R.string.quec_group_offline_tip_1)
        binding.tvTip1.text = tip

        val isDarkMode = QuecDarkModeUtil.isDarkMode(context)
        if (isDarkMode) {
            binding.ivOffline.setImageResource(R.mipmap.quec_device_list_group_offline_dark)
        } else {
            binding.ivOffline.setImageResource(R.mipmap.quec_device_list_group_offline)
        }

        // This plain text is used only when the composed sentence is not chosen.
        tip = context.getString(R.string.quec_group_offline_tip_2_share_or_normal)
        val shareCode = deviceModel.shareCode
        val isEmptyShareCode = shareCode == null || shareCode.isEmpty()
        val memberRole = familyModel.memberRole
        // For example, a null or empty shareCode with memberRole 2 gives the composed sentence. A
        // non-empty shareCode, or memberRole 3, gives the plain tip.
        val isShare = isEmptyShareCode && memberRole != 3
        if (isShare) {
            setupShareTip()
        } else {
            binding.tvTip2.text = tip
        }
    }

    private fun setupShareTip() {
        val tip1 = context.getString(R.string.quec_group_offline_tip_2_1)
        val tip2 = context.getString(R.string.quec_group_offline_tip_2_2)
        val tip3 = context.getString(R.string.quec_group_offline_tip_2_3)
        val tip4 = context.getString(R.string.quec_group_offline_tip_2_4)
        // The span ranges below are measured from the lengths of these four parts, so they have to
        // stay in this order.
        val tip = tip1 + tip2 + tip3 + tip4
        val span = SpannableString(tip)
        val clickTip1 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                GroupDeviceProxy.setDeviceEnabled(context, JsonUtils.toJson(deviceModel), true)
                this@OfflinePopup.dismiss()
            }

            override fun updateDrawState(ds: TextPaint) {
                // Set before super, because the base span colours the text with linkColor. The
                // underline it adds is then turned off after the call.
                ds.linkColor = context.resources.getColor(color.M1)
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }

        }

        val clickTip2 = object : ClickableSpan() {
            override fun onClick(widget: View) {
                LocationUtils.getInstance().openLocationSettings(context, 0)
                this@OfflinePopup.dismiss()
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.linkColor = context.resources.getColor(color.M1)
                super.updateDrawState(ds)
                ds.isUnderlineText = false
            }

        }
        // Covers only tip2. For example, if tip1 has 5 characters and tip2 has 4, the span runs
        // from 5 to 9.
        span.setSpan(clickTip1, tip1.length, (tip1 + tip2).length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        // Covers only tip4, the last part. For example, with a total length of 30 and a tip4 of 6,
        // the span runs from 24 to 30. Tip3 stays plain text.
        span.setSpan(
            clickTip2,
            span.length - tip4.length,
            span.length,
            Spanned.SPAN_INCLUSIVE_EXCLUSIVE
        )
        binding.tvTip2.setText(span)
        // Without LinkMovementMethod the TextView does not pass taps to the clickable spans.
        binding.tvTip2.setMovementMethod(LinkMovementMethod.getInstance())
    }
}
