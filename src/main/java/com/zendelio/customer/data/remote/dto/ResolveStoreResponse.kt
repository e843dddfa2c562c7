/*
 * Kotlinx-serializable response holding a serviceable flag; missing dark_store or eta_minutes keys
 * decode as null.
 */
package com.zendelio.customer.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ResolveStoreResponse(
    val serviceable: Boolean,
    @SerialName("dark_store") val darkStore: DarkStoreDto? = null,
    @SerialName("eta_minutes") val etaMinutes: Int? = null,
)
