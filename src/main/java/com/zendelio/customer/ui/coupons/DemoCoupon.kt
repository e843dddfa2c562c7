package com.zendelio.customer.ui.coupons

/**
 * Leaving out expired makes it false.
 */
internal data class DemoCoupon(
    val code: String,
    val title: String,
    val description: String,
    val expired: Boolean = false,
)
