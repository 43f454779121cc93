/*
 * Shows a list of component versions for an OTA upgrade. The launching intent is handed to the
 * view model in initData. The view model's versions LiveData sets the formatted text, and its
 * loading LiveData switches between a loading view and the version list. The empty-state image is
 * chosen in initView according to dark mode.
 */
package com.galrenex.business.ota.upgrade.ui.singleVersion

import android.os.Bundle
import android.view.View

import com.galrenex.business.ota.upgrade.R
import com.galrenex.business.ota.upgrade.databinding.QuecOtaUpgradeActivitySingleVersionBinding
import com.galrenex.oem.config.utils.QuecDarkModeUtil
import com.galrenex.sdk.mvvm.activity.QuecBaseVMActivity
import com.galrenex.sdk.ota.upgrade.entry.QuecOtaInfo

import versiontext.VersionFormatter

class SingleVersionActivity : QuecBaseVMActivity<QuecOtaUpgradeActivitySingleVersionBinding, SingleVersionViewModel>() {

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // 处理深色模式 - 切换无设备图片
        if (QuecDarkModeUtil.isDarkMode(this)) {
            binding.emptyImage.setImageResource(R.mipmap.quec_ota_no_device_dark)
        } else {
            binding.emptyImage.setImageResource(R.mipmap.quec_ota_no_device)
        }
    }

    override fun inflateBinding(): QuecOtaUpgradeActivitySingleVersionBinding {
        return QuecOtaUpgradeActivitySingleVersionBinding.inflate(layoutInflater)
    }

    override fun getViewModelClass(): Class<SingleVersionViewModel> {
        return SingleVersionViewModel::class.java
    }

    override fun observeData() {
        // A null emission is ignored, so the text already shown stays as it was.
        viewModel.versionsLiveData.observe(this) { versions ->
            versions?.let {
                showVersions(it)
            }
        }
        viewModel.loadingLiveData.observe(this) { isLoading ->
            binding.loadingView.visibility = if (isLoading) View.VISIBLE else View.GONE
            binding.versionList.visibility = if (isLoading) View.GONE else View.VISIBLE
        }
    }

    override fun initData() {
        binding.backButton.setOnBackClickListener {
            onBackPressed()
        }.build()
        viewModel.handleIntent(intent)
    }

    private fun showVersions(list: List<QuecOtaInfo.ComVer>) {
        // The third argument is passed as false, and the returned text replaces whatever
        // versionText showed before.
        val versionInfo = VersionFormatter.format(
            this,
            list,
            false
        )
        binding.versionText.text = versionInfo
    }
}
