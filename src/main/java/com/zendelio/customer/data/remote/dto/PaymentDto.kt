package com.zendelio.customer.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PaymentDto(
    val method: String,
    val status: String,
    @SerialName("razorpay_order_id") val razorpayOrderId: String? = null,
)
