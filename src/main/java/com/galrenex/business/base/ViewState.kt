/*
 * Marker interface bounding BaseViewModel's state type; it declares no members.
 */
package com.galrenex.business.base

interface ViewState
