package com.galrenex.business.base

import android.app.Activity
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import org.greenrobot.eventbus.EventBus

/**
 * An activity over an MVI view model: it shows the binding, makes the view model, runs
 * [initView] and [observeState], and takes the bus events of its @Subscribe methods while it lives.
 */
abstract class BaseActivity<VB : ViewBinding, S : ViewState, I : ViewIntent, VM : BaseViewModel<S, I>> : AppCompatActivity() {

    lateinit var binding: VB
    lateinit var viewModel: VM
    private var progress: ProgressBar? = null

    abstract fun inflateBinding(): VB
    abstract fun getViewModelClass(): Class<VM>
    abstract fun initView()
    abstract fun observeState()

    /** Whether a swipe from the edge closes the page. */
    open fun allowSwipeBack(): Boolean = false

    fun getActivity(): Activity = this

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

    /** A spinner over the page while a request runs. */
    fun setLoading(show: Boolean) {
        val root = findViewById<FrameLayout>(android.R.id.content)!!
        if (show && progress == null) {
            progress = ProgressBar(this).also {
                root.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            }
        } else if (!show && progress != null) {
            root.removeView(progress)
            progress = null
        }
    }
}
