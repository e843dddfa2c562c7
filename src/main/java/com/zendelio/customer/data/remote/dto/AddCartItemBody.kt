/*
 * Request body for adding an item to the cart; productId is serialized under the key product_id.
 */
package com.zendelio.customer.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AddCartItemBody(
    @SerialName("product_id") val productId: Long,
    val quantity: Int,
)
