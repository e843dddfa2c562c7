/*
 * Serializable cart line that reads the JSON keys customer_id and product_id into camelCase
 * fields, with a nested product object that must be present.
 */
package com.zendelio.customer.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CartItemDto(
    val id: Long,
    @SerialName("customer_id") val customerId: Long,
    @SerialName("product_id") val productId: Long,
    val quantity: Int,
    val product: ProductDto
)
