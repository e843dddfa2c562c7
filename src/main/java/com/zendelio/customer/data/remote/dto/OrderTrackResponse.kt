package com.zendelio.customer.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * eta_minutes and driver are absent or null until they are known.
 */
@Serializable
data class OrderTrackResponse(
    val status: String,
    @SerialName("eta_minutes") val etaMinutes: Int? = null,
    val driver: DriverLocationDto? = null,
)
