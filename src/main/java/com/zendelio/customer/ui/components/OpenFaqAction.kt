package com.zendelio.customer.ui.components

import android.content.Context

/**
 * Drawer callback that hands a fixed FAQ address to openUrlAndClose.
 */
private class OpenFaqAction(
    private val context: Context,
    private val onClose: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        openUrlAndClose(context, onClose,"https://storefront.example/faq") }
}
