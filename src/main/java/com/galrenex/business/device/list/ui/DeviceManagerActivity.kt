/*
 * Hosts the device list screen. The title bar's back action closes the activity, and initData
 * places a DeviceListFragment, built from the launching intent's extras, into the frame container.
 */
package com.galrenex.business.device.list.ui

import android.os.Bundle
import com.galrenex.business.device.list.R
import com.galrenex.business.device.list.databinding.QuecDeviceListDeviceManagerActivityBinding
import com.galrenex.sdk.mvvm.activity.QuecBaseActivity

class DeviceManagerActivity: QuecBaseActivity<QuecDeviceListDeviceManagerActivityBinding>() {
    override fun inflateBinding(): QuecDeviceListDeviceManagerActivityBinding {
        return QuecDeviceListDeviceManagerActivityBinding.inflate(layoutInflater)
    }

    override fun initView(savedInstanceState: Bundle?) {
        binding.titleBar.setOnBackClickListener {
            finish()
        }.build()
    }

    override fun initData() {
        val fragment = DeviceListFragment.newInstance(intent.extras)
        // commitNowAllowingStateLoss runs the replace at once, so the fragment is attached when
        // initData returns, and it does not throw if the activity state was already saved.
        supportFragmentManager.beginTransaction().replace(R.id.frame, fragment)
            .commitNowAllowingStateLoss()
    }
}
