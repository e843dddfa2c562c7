/*
 * Serializable reply giving the applied coupon code and its discount as a Double.
 */
package com.zendelio.customer.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class ApplyCouponResponse(
    val code: String,
    val discount: Double,
)
