/*
 * Defines a serializable address with label, coordinates and optional landmark and city, using
 * snake_case names for two keys.
 */
package com.zendelio.customer.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Omitted isDefault defaults to true; landmark and city default to null.
 */
@Serializable
data class AddressBody(
    val label: String,
    @SerialName("address_line") val addressLine: String,
    val landmark: String? = null,
    val city: String? = null,
    val lat: Double,
    val lng: Double,
    @SerialName("is_default") val isDefault: Boolean = true
)
