package com.zendelio.customer.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One line of an order; price is the unit price as a string, like the other money amounts.
 */
@Serializable
data class OrderItemDto(
    val id: Long,
    @SerialName("product_id") val productId: Long,
    @SerialName("product_name") val productName: String,
    val quantity: Int,
    val price: String,
)
