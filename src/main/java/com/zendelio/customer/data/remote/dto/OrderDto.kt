/*
 * Holds one order as decoded from JSON by kotlinx.serialization, mapping snake_case keys onto
 * camelCase properties.
 */
package com.zendelio.customer.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing eta_minutes or payment keys decode to null and a missing items key to an empty list;
 * every other key must be present. Money amounts stay strings, so callers parse them.
 */
@Serializable
data class OrderDto(
    val id: Long,
    @SerialName("order_number") val orderNumber: String,
    val status: String,
    @SerialName("payment_method") val paymentMethod: String,
    @SerialName("payment_status") val paymentStatus: String,
    val subtotal: String,
    val discount: String,
    @SerialName("delivery_fee") val deliveryFee: String,
    val tax: String,
    val total: String,
    @SerialName("eta_minutes") val etaMinutes: Int? = null,
    @SerialName("delivery_address_line") val deliveryAddressLine: String,
    @SerialName("placed_at") val placedAt: String,
    val items: List<OrderItemDto> = emptyList(),
    val payment: PaymentDto? = null,
)
