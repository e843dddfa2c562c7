package com.zendelio.customer.ui.components

import android.content.Context

/**
 * Drawer callback that hands a fixed about-page address to openUrlAndClose.
 */
private class OpenAboutAction(
    private val context: Context,
    private val onClose: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        openUrlAndClose(context, onClose,"https://storefront.example/about") }
}
