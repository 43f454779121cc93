/*
 * Marker interface bounding BaseViewModel's intent type; it declares no members.
 */
package com.galrenex.business.base

interface ViewIntent
