/*
 * Serializable chat message tied to an order; SerialName maps snake_case JSON keys to camelCase
 * properties, and createdAt stays unparsed text.
 */
package com.zendelio.customer.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChatMessageDto(
    val id: Long,
    @SerialName("order_id") val orderId: Long,
    @SerialName("sender_type") val senderType: String,
    @SerialName("sender_id") val senderId: Long,
    val message: String,
    @SerialName("created_at") val createdAt: String,
)
