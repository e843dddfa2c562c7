/*
 * Holds the JSON body for placing an order: an address id, a payment method and an optional coupon
 * code.
 */
package com.zendelio.customer.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The JSON keys come from SerialName, so renaming these properties leaves the request JSON
 * unchanged.
 */
@Serializable
data class PlaceOrderBody(
    @SerialName("address_id")
    val addressId: Long,
    @SerialName("payment_method")
    val paymentMethod: String,
    @SerialName("coupon_code")
    val couponCode: String? = null,
)
