/*
 * Base for MVI-style screens: intents from sendUiIntent pass through a channel to handleIntent,
 * and subclasses publish new states to uiState through sendUiState. The initial state comes from
 * initialState() while the object is being constructed.
 */
package com.galrenex.business.base

import androidx.lifecycle.viewModelScope
import com.galrenex.sdk.mvvm.QuecBaseViewModel
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

abstract class BaseViewModel<UiState : ViewState,
        UiIntent : ViewIntent> : QuecBaseViewModel() {

    private val stateFlow = MutableStateFlow(initialState())
    val uiState: StateFlow<UiState> = stateFlow.asStateFlow()

    /**
     * Rendezvous channel: send suspends until the collector started in init takes the intent, so
     * handleIntent runs for one intent at a time.
     */
    private val intentChannel = Channel<UiIntent>()
    private val intentFlow = intentChannel.receiveAsFlow()

    init {
        viewModelScope.launch {
            intentFlow.collect { handleIntent(it) }
        }
    }

    fun sendUiIntent(uiIntent: UiIntent) {
        viewModelScope.launch {
            intentChannel.send(uiIntent)
        }
    }

    protected fun sendUiState(copy: UiState.() -> UiState) {
        //以下写法能保证线程安全
        var value = stateFlow.value
        // Retries until no other write replaced the state between the read and the
        // compare-and-set.
        while (!stateFlow.compareAndSet(value, copy(stateFlow.value))) {
            value = stateFlow.value
        }
    }

    protected abstract fun initialState(): UiState

    protected abstract fun handleIntent(uiIntent: UiIntent)
}
