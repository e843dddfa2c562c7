package com.zendelio.customer.ui.components

import android.content.Context

/**
 * Drawer callback that hands a fixed privacy-policy address to openUrlAndClose.
 */
private class OpenPrivacyPolicyAction(
    private val context: Context,
    private val onClose: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        openUrlAndClose(context, onClose,"https://storefront.example/privacy-policy") }
}
