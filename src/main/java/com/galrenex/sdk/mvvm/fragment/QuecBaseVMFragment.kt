/*
 * Base of the app's fragments, generic over a ViewBinding B and a QuecBaseViewModel VM.
 * onCreateView inflates the binding through createBinding. onViewCreated then gets VM from a
 * ViewModelProvider scoped to this fragment, binds its LiveData to the view lifecycle, and runs
 * initView, observeData and initData in that order before joining the EventBus when enabled.
 * onResume, onPause and onHiddenChanged feed one visibility path, which calls onLazyLoad once, the
 * first time the page is both resumed and not hidden.
 */
package com.galrenex.sdk.mvvm.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.viewbinding.ViewBinding
import com.galrenex.sdk.mvvm.QuecBaseViewModel
import com.galrenex.sdk.mvvm.ViewModelObserver
import com.galrenex.sdk.mvvm.activity.QuecBaseCommonActivity
import java.lang.reflect.ParameterizedType
import org.greenrobot.eventbus.EventBus

/**
 * Base of the app's fragments: the binding, the view model (its LiveData bound to the page), the
 * set-up order onViewCreated -> initView -> observeData -> initData, EventBus registration, and
 * visibility callbacks (onLazyLoad on the first showing).
 */
abstract class QuecBaseVMFragment<B : ViewBinding, VM : QuecBaseViewModel> : Fragment(), ViewModelObserver {

    protected lateinit var binding: B
    protected lateinit var viewModel: VM

    private var loaded = false

    abstract fun createBinding(inflater: LayoutInflater, container: ViewGroup?): B

    /** The view model's class; by default the second type argument of the subclass. */
    @Suppress("UNCHECKED_CAST")
    protected open fun getViewModelClass(): Class<VM> {
        // Walks up from the runtime class until it reaches the superclass written as
        // QuecBaseVMFragment<B, VM>, so subclasses of subclasses still resolve. For example, class
        // HomeFragment : QuecBaseVMFragment<HomeBinding, HomeViewModel>() yields HomeViewModel at
        // index 1.
        var type = javaClass.genericSuperclass
        var cls: Class<*>? = javaClass
        while (type !is ParameterizedType || (type.rawType != QuecBaseVMFragment::class.java)) {
            cls = cls?.superclass
            // When the chain runs out without finding it, as for a raw subclass with no type
            // arguments, error throws IllegalStateException.
            type = cls?.genericSuperclass ?: error("no view model type")
        }
        val arg = type.actualTypeArguments[1]
        // A view model type that is itself generic gives its raw class, since only a Class can be
        // handed to the provider.
        return (if (arg is ParameterizedType) arg.rawType else arg) as Class<VM>
    }

    open fun observeData() {}

    open fun initView(savedInstanceState: Bundle?) {}

    open fun initData() {}

    open fun isEventBusEnabled(): Boolean = false

    open fun showErrorView(show: Boolean) {}

    /** The view model's visibility (visibilityLiveData): true shows the page's error view. */
    open fun onVisibleChanged(visible: Boolean) = showErrorView(visible)

    /** The page shows for the first time. */
    open fun onLazyLoad() {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = createBinding(inflater, container)
        return binding.root
    }

    /**
     * Final so the platform callback always reaches the one-argument onViewCreated below;
     * subclasses extend that one instead.
     */
    final override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onViewCreated(savedInstanceState)
    }

    open fun onViewCreated(savedInstanceState: Bundle?) {
        // viewModel must be set before initView and the steps after it, which may read it.
        // ViewModelProvider(this) keeps one instance per fragment across configuration changes.
        viewModel = ViewModelProvider(this)[getViewModelClass()]
        ViewModelObserver.ViewModelBindingHelper.bind(this, viewModel, viewLifecycleOwner)
        initView(savedInstanceState)
        observeData()
        initData()
        // Registered last, so events cannot arrive before the view and data are set up. The
        // isRegistered check avoids a second registration when the view is created again, which
        // EventBus rejects.
        if (isEventBusEnabled() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onResume() {
        super.onResume()
        // A hidden fragment is still resumed with its host, so only one that is not hidden counts
        // as shown.
        if (!isHidden) showing(true)
    }

    override fun onPause() {
        super.onPause()
        if (!isHidden) showing(false)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Un-hiding makes the page visible only when the fragment is resumed; a paused fragment
        // waits for onResume instead.
        if (isResumed) showing(!hidden)
    }

    private fun showing(visible: Boolean) {
        // loaded never resets, so onLazyLoad runs once per fragment instance, even when the view
        // is re-created. A call with false changes nothing.
        if (visible && !loaded) {
            loaded = true
            onLazyLoad()
        }
    }

    override fun onDestroyView() {
        // Unregisters along with the view, matching the registration in onViewCreated, so a
        // re-created view can register again.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroyView()
    }

    override fun onVisibilityChanged(visible: Boolean) = onVisibleChanged(visible)

    override fun onMessage(message: String) {
        // context is null once the fragment is detached, so a late message is dropped.
        context?.let { Toast.makeText(it, message, Toast.LENGTH_SHORT).show() }
    }

    override fun onStateChanged(state: Int) {}

    /**
     * Loading is shown through the host activity's dialog. In a host that is not a
     * QuecBaseCommonActivity, the change is dropped.
     */
    override fun onLoadingChanged(loading: Boolean) {
        (activity as? QuecBaseCommonActivity)?.setLoading(loading)
    }

    override fun onCloseChanged(close: Boolean) {
        if (close) activity?.finish()
    }

    /** The page's loading indicator while its list loads. */
    fun setRefreshing(refreshing: Boolean) = onLoadingChanged(refreshing)
}
