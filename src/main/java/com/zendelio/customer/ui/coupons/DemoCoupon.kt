package com.zendelio.customer.ui.coupons

/**
 * File-private; leaving out expired makes it false.
 */
private data class DemoCoupon(
    val code: String,
    val title: String,
    val description: String,
    val expired: Boolean = false,
)
