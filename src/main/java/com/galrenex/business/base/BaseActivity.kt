package com.galrenex.business.base

import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.galrenex.sdk.mvvm.activity.QuecBaseCommonActivity
import org.greenrobot.eventbus.EventBus

/**
 * An activity over an MVI view model: it shows the binding, makes the view model, runs
 * [initView] and [observeState], and takes the bus events of its @Subscribe methods while it lives.
 */
abstract class BaseActivity<VB : ViewBinding, S : ViewState, I : ViewIntent, VM : BaseViewModel<S, I>> : QuecBaseCommonActivity() {

    lateinit var binding: VB
    lateinit var viewModel: VM

    abstract fun inflateBinding(): VB
    abstract fun getViewModelClass(): Class<VM>
    abstract fun initView()
    abstract fun observeState()

    /** Whether a swipe from the edge closes the page. */
    open fun allowSwipeBack(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = inflateBinding()
        setContentView(binding.root)
        viewModel = ViewModelProvider(this)[getViewModelClass()]
        initView()
        observeState()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }
}
