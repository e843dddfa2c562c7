/*
 * Decodes app configuration JSON; the required maps_enabled key fills mapsEnabled.
 */
package com.zendelio.customer.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AppConfigDto(
    @SerialName("maps_enabled") val mapsEnabled: Boolean,
)
