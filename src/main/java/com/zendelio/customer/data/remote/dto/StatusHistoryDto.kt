/*
 * Maps one status entry, with its time kept as the raw created_at string.
 */
package com.zendelio.customer.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class StatusHistoryDto(
    val status: String,
    @SerialName("created_at") val createdAt: String
)
