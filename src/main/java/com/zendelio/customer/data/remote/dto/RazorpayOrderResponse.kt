/*
 * Deserialized response holding a key, Razorpay order id, amount and currency; all four fields
 * have no defaults, so each must be present in the JSON.
 */
package com.zendelio.customer.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class RazorpayOrderResponse(
    val key: String,
    @SerialName("razorpay_order_id") val razorpayOrderId: String,
    val amount: Int,
    val currency: String,
)
