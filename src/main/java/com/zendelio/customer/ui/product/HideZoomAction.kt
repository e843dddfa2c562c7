/*
 * A no-argument callback that sets the wrapped Boolean state to false.
 */
package com.zendelio.customer.ui.product

import androidx.compose.runtime.MutableState

private class HideZoomAction(
    private val showZoom: MutableState<Boolean>,
) : () -> Unit {
    override fun invoke(): Unit = run { showZoom.value = false }
}
