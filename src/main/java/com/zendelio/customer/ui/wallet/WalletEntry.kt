/*
 * Carries one wallet row as display strings plus a credit flag.
 */
package com.zendelio.customer.ui.wallet

internal data class WalletEntry(
    val title: String,
    val subtitle: String,
    val amount: String,
    val credit: Boolean,
)
