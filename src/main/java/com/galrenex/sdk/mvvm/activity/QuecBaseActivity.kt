/*
 * Base activity that inflates a view binding, can register with EventBus, and then runs initView
 * and initData in that order; every resume reapplies full screen.
 */
package com.galrenex.sdk.mvvm.activity

import app.mainservice.MainServiceManager
import android.content.Intent
import android.os.Bundle
import androidx.viewbinding.ViewBinding
import com.galrenex.sdk.mvvm.DeviceUtils
import org.greenrobot.eventbus.EventBus

abstract class QuecBaseActivity<T : ViewBinding> : QuecBaseCommonActivity() {

    lateinit var binding: T

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // When the system restores a killed process, the launch activity is started in a cleared
        // task, but onCreate still continues below.
        if (savedInstanceState != null){//只有应用被系统不正常回收时才会执行
            //重启到应用首页，重启应用
            val intentSplash = Intent(this, MainServiceManager.getInstance().getLaunchActivityClass(this))
            intentSplash.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
            startActivity(intentSplash)
        }
        // Finishing here returns before the binding is assigned, so binding must not be read
        // afterwards.
        if (!beforeSetContentView()) {
            finish()
            return
        }
        binding = inflateBinding()
        setContentView(binding.root)

        // Registration happens only when not already registered and registerEventBus() returns
        // true.
        if (!EventBus.getDefault().isRegistered(this) && registerEventBus()) {
            EventBus.getDefault().register(this)
        }
        initView(savedInstanceState)
        initData()
    }

    abstract fun inflateBinding(): T
    abstract fun initView(savedInstanceState: Bundle?)
    abstract fun initData()

    override fun onResume() {
        super.onResume()
        DeviceUtils.setFullScreen(this)
    }
}
