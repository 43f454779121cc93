/*
 * Shows entry cards for the SMS push and incoming-call push services configured in the OEM
 * user-center config, and opens a device panel for the chosen one. initData copies both sub-models
 * into fields and then calls refreshViews. refreshViews shows a combined short-card container when
 * both services exist, and a single long card for each one that exists otherwise. The click
 * listeners set in initView send each card to a panel opener, which builds a QuecDevicePanelInfo
 * from the stored model.
 */
package com.galrenex.business.personal.center.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.galrenex.basic.common.base.QuecBaseApp
import com.galrenex.basic.common.utils.JsonUtils
import com.galrenex.business.device.panel.api.entity.QuecDevicePanelInfo
import com.galrenex.business.personal.center.R
import com.galrenex.business.personal.center.databinding.QuecPersonalCenterFragmentPhoneSmsPushNavBinding
import com.galrenex.business.personal.center.viewModel.PhoneMsgPushNavViewModel
import com.galrenex.oem.config.QuecOemAppConfig
import com.galrenex.oem.config.common.QuecUserCenterSubModel
import com.galrenex.oem.config.utils.QuecDarkModeUtil
import com.galrenex.oem.config.utils.QuecUserCenterConfigUtil
import com.galrenex.sdk.mvvm.fragment.QuecBaseVMFragment

import listener.ViewClickListener
import launcher.DevicePanelLauncher

class PhoneSmsPushNavFragment :
    QuecBaseVMFragment<QuecPersonalCenterFragmentPhoneSmsPushNavBinding, PhoneMsgPushNavViewModel>() {

    /** 短信推送进入模型 */
    private var smsModel: QuecUserCenterSubModel? = null

    /** 来电推送进入模型 */
    private var callModel: QuecUserCenterSubModel? = null

    override fun getViewModelClass(): Class<PhoneMsgPushNavViewModel> =
        PhoneMsgPushNavViewModel::class.java


    override fun createBinding(
        inflater: LayoutInflater,
        container: ViewGroup?
    ): QuecPersonalCenterFragmentPhoneSmsPushNavBinding =
        QuecPersonalCenterFragmentPhoneSmsPushNavBinding.inflate(inflater)


    override fun initData() {
        // Both fields must be set before refreshViews, because it chooses the layout only from
        // their nullness.
        smsModel = QuecOemAppConfig.getUserCenter().sms
        callModel = QuecOemAppConfig.getUserCenter().call
        refreshViews()
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        // refreshViews fills smsItem and smsItemShort from callModel, so clicks on those cards
        // open the call panel; callItem and callItemShort open the SMS panel.
        binding.smsItem.setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(v: View) {
                onCallItemClick()
            }
        })
        binding.callItem.setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(v: View) {
                onSmsItemClick()
            }
        })
        binding.smsItemShort.setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(v: View) {
                onCallItemClick()
            }
        })
        binding.callItemShort.setOnClickListener(object : ViewClickListener() {
            override fun onViewClick(v: View) {
                onSmsItemClick()
            }
        })
    }

    /**
     * Nothing loads lazily; all state comes from initData.
     */
    override fun onLazyLoad() {
    }


    private fun refreshViews() {
        // All three cards are hidden first, so the branches below alone decide what is visible.
        binding.smsItem.visibility = View.GONE              // 单独来电推送项
        binding.callItem.visibility = View.GONE            // 单独短信推送项
        binding.containerSmsCallPush.visibility = View.GONE      // 短信+来电推送容器

        when {
            // Example: sms set and call null goes to the else branch, where only callItem shows,
            // with the SMS title.
            callModel != null && smsModel != null -> {
                // 双服务：短信+来电推送
                binding.containerSmsCallPush.visibility = View.VISIBLE
                // The short titles are crossed in the same way as the long items, which keeps each
                // title matched to the panel its click opens.
                binding.smsTitleShort.text =
                    QuecUserCenterConfigUtil.getServiceTitle(context, callModel?.title ?: "")
                binding.callTitleShort.text =
                    QuecUserCenterConfigUtil.getServiceTitle(context, smsModel?.title ?: "")
            }

            else -> {
                // 单服务情况
                callModel?.let {
                    // 单独来电推送
                    binding.smsItem.visibility = View.VISIBLE
                    // If both models are null, neither let runs and every card stays hidden.
                    binding.smsTitle.text = QuecUserCenterConfigUtil.getServiceTitle(
                        context,
                        it.title ?: ""
                    )
                }
                smsModel?.let {
                    // 单独短信推送
                    binding.callItem.visibility = View.VISIBLE
                    binding.callTitle.text =
                        QuecUserCenterConfigUtil.getServiceTitle(context, it.title ?: "")
                }
            }
        }
        // 背景配图随暗黑模式切换
        val isDark = QuecDarkModeUtil.isDarkMode(QuecBaseApp.getInstance())
        // Dark mode is read from the application instance. The images only change when
        // refreshViews runs again.
        if (isDark) {
            // The sms-named image views get phone-push artwork, matching the call service that
            // those cards show.
            binding.ivBgSms.setImageResource(R.mipmap.quec_personal_center_item_long_phone_push_bg_dark)
            binding.ivBgPhone.setImageResource(R.mipmap.quec_personal_center_item_long_sms_push_bg_dark)
            binding.ivBgSmsShort.setImageResource(R.mipmap.quec_personal_center_item_short_phone_push_bg_dark)
            binding.ivBgPhoneShort.setImageResource(R.mipmap.quec_personal_center_item_short_sms_push_bg_dark)
        } else {
            binding.ivBgSms.setImageResource(R.mipmap.quec_personal_center_item_long_phone_push_bg)
            binding.ivBgPhone.setImageResource(R.mipmap.quec_personal_center_item_long_sms_push_bg)
            binding.ivBgSmsShort.setImageResource(R.mipmap.quec_personal_center_item_short_phone_push_bg)
            binding.ivBgPhoneShort.setImageResource(R.mipmap.quec_personal_center_item_short_sms_push_bg)
        }
    }

    private fun openCallPushPanel() {
        val info = QuecDevicePanelInfo().apply {
            // A missing callModel passes null into toPanelId.
            panelId = JsonUtils.toPanelId(callModel?.panelId)
            extraProps = hashMapOf<String, Any>(
                "RoutName" to (callModel?.params?.routerName ?: "PhonePushService")
            )
        }
        // requireActivity throws if the fragment is not attached to an activity.
        DevicePanelLauncher.getInstance().openPanel(requireActivity(), info)
    }

    private fun openSmsPushPanel() {
        val info = QuecDevicePanelInfo().apply {
            panelId = JsonUtils.toPanelId(smsModel?.panelId)
            extraProps = hashMapOf<String, Any>(
                "RoutName" to (smsModel?.params?.routerName ?: "SmsPushService")
            )
        }
        DevicePanelLauncher.getInstance().openPanel(requireActivity(), info)
    }

    /**
     * Reached from callItem and callItemShort.
     */
    private fun onSmsItemClick() {
        openSmsPushPanel()
    }

    private fun onCallItemClick() {
        openCallPushPanel()
    }
}
