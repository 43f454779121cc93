/*
 * Adds a view model to the base activity: initView obtains it from the subclass-given class, binds
 * its lifecycle, restarts at the launch activity when startTarget emits true, and then calls
 * observeData.
 */
package com.galrenex.sdk.mvvm.activity

import app.mainservice.MainServiceManager
import android.content.Intent
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.galrenex.sdk.mvvm.QuecBaseViewModel

abstract class QuecBaseVMActivity<T : ViewBinding, VM : QuecBaseViewModel> : QuecBaseActivity<T>() {

    protected lateinit var viewModel: VM

    override fun initView(savedInstanceState: Bundle?) {
        viewModel = createViewModel()
        bindLifeCycle(viewModel, this)
        // Only true triggers the restart; false and null are ignored.
        viewModel.startTarget.observe(this) {
            if (it == true) {
                val intentSplash = Intent(this, MainServiceManager.getInstance().getLaunchActivityClass(this))
                intentSplash.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                startActivity(intentSplash)
            }
        }
        observeData()

    }

    abstract fun observeData()

    private fun createViewModel(): VM {
        // The provider is scoped to this activity, so the instance survives configuration changes.
        return ViewModelProvider(this)[getViewModelClass()]
    }

    /**
     * viewModel的实现类
     */
    protected abstract fun getViewModelClass(): Class<VM>
}
