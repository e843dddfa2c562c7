/*
 * Driver name and coordinates, each null when absent; lat and lng are kept as strings.
 */
package com.zendelio.customer.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class DriverLocationDto(
    val name: String? = null,
    val lat: String? = null,
    val lng: String? = null
)
