/*
 * Carries one address through kotlinx serialization, mapping snake_case JSON keys onto Kotlin
 * properties.
 */
package com.zendelio.customer.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * customerId, landmark and city fall back to null when their keys are absent, while lat and lng
 * are kept as strings.
 */
@Serializable
data class AddressDto(
    val id: Long,
    @SerialName("customer_id") val customerId: Long? = null,
    val label: String,
    @SerialName("address_line") val addressLine: String,
    val landmark: String? = null,
    val city: String? = null,
    val lat: String,
    val lng: String,
    @SerialName("is_default") val isDefault: Boolean,
)
