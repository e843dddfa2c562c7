/*
 * A callback that sets the shared showZoom state to true and never resets it.
 */
package com.zendelio.customer.ui.product

import androidx.compose.runtime.MutableState

private class ShowZoomOn(private val showZoom: MutableState<Boolean>) : () -> Unit {
    override fun invoke() {
        showZoom.value = true
    }
}
