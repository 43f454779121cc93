package com.galrenex.business.base

import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Calls [block] with the part of the screen state that [selector] picks, at once and then each
 * time that part changes, while the activity lives.
 */
fun <S : ViewState, T> BaseActivity<*, S, *, *>.observe(selector: (S) -> T, block: (T) -> Unit) {
    val flow = viewModel.uiState
    lifecycleScope.launch {
        flow.map { selector(it) }.distinctUntilChanged().collect { block(it) }
    }
}

/**
 * The same for a fragment, while its view lives.
 */
fun <S : ViewState, T> observe(owner: BaseFragment<*, S, *, *>, selector: (S) -> T, handler: (T) -> Unit) {
    val flow = owner.viewModel.uiState
    owner.viewLifecycleOwner.lifecycleScope.launch {
        flow.map { selector(it) }.distinctUntilChanged().collect { handler(it) }
    }
}
