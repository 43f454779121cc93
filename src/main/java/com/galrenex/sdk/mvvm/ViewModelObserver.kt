/*
 * Defines callbacks for a screen that reacts to a view model's close, visibility, message, state
 * and loading signals, and a helper that connects them. bind subscribes each of the five LiveData
 * streams of QuecBaseViewModel under the given lifecycle owner, and the private extensions pass a
 * value on only when it is non-null. The two default functions have empty bodies that Java
 * implementers can call statically.
 */
package com.galrenex.sdk.mvvm

import androidx.lifecycle.LifecycleOwner

interface ViewModelObserver {
    fun onVisibilityChanged(visible: Boolean)
    fun onMessage(message: String)
    fun onStateChanged(state: Int)
    fun onLoadingChanged(loading: Boolean)
    fun onCloseChanged(close:Boolean)

    object ViewModelBindingHelper {

        private fun ViewModelObserver.bindMessage(message: String?) {
            if (message != null) {
                onMessage(message)
            }
        }

        private fun ViewModelObserver.bindVisibility(visible: Boolean?) {
            if (visible != null) {
                onVisibilityChanged(visible)
            }
        }

        private fun ViewModelObserver.bindState(state: Int?) {
            if (state != null) {
                onStateChanged(state)
            }
        }

        private fun ViewModelObserver.bindLoading(loading: Boolean?) {
            if (loading != null) {
                onLoadingChanged(loading)
            }
        }
        private fun ViewModelObserver.bindClose(close: Boolean?) {
            if (close != null) {
                onCloseChanged(close)
            }
        }

        // Each call adds five new observers, so binding the same observer twice to one owner
        // delivers every change twice; LiveData also hands the current value to each new observer
        // once the owner is active.
        @JvmStatic
        fun bind(observer: ViewModelObserver, vm: QuecBaseViewModel, lifecycleOwner: LifecycleOwner) {
            vm.closeLiveData.observe(lifecycleOwner){observer.bindClose(it)}
            vm.visibilityLiveData.observe(lifecycleOwner) { observer.bindVisibility(it) }
            vm.messageLiveData.observe(lifecycleOwner) { observer.bindMessage(it) }
            vm.stateLiveData.observe(lifecycleOwner) { observer.bindState(it) }
            vm.loadingLiveData.observe(lifecycleOwner) { observer.bindLoading(it) }
        }
        @JvmStatic
        fun ViewModelObserver.defaultOnCloseChanged(close: Boolean){}
        @JvmStatic
        fun ViewModelObserver.defaultOnVisibilityChanged(visible: Boolean) {}
    }

}
