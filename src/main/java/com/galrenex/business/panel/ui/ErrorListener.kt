/*
 * Single-method callback through which an exception is handed to a listener.
 */
package com.galrenex.business.panel.ui

interface ErrorListener {
    fun onError(exception: Exception)
}
