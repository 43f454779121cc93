package com.galrenex.business.base

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import org.greenrobot.eventbus.EventBus

/**
 * A fragment over an MVI view model: it makes the binding and the view model, runs [initView]
 * and [onDataReady], and takes the bus events of its @Subscribe methods while its view lives.
 */
abstract class BaseFragment<VB : ViewBinding, S : ViewState, I : ViewIntent, VM : BaseViewModel<S, I>> : Fragment() {

    lateinit var binding: VB
    lateinit var viewModel: VM
    private var progress: ProgressBar? = null

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): VB
    abstract fun getViewModelClass(): Class<VM>
    abstract fun initView()
    abstract fun onDataReady()

    /** Whether the list of the page can be pulled to refresh. */
    open fun isRefreshEnabled(): Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = createBinding(inflater, container)
        viewModel = ViewModelProvider(this)[getViewModelClass()]
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        onDataReady()
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroyView() {
        EventBus.getDefault().unregister(this)
        super.onDestroyView()
    }

    /** A spinner over the page while a request runs. */
    fun showLoading(show: Boolean) {
        val root = binding.root as? FrameLayout ?: return
        if (show && progress == null) {
            progress = ProgressBar(requireContext()).also {
                root.addView(it, FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER))
            }
        } else if (!show && progress != null) {
            root.removeView(progress)
            progress = null
        }
    }
}
