/*
 * Serializable request body that carries the coupon code submitted for applying.
 */
package com.zendelio.customer.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ApplyCouponBody(
    val code: String,
)
