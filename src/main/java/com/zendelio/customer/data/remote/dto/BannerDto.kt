/*
 * Serializable banner record that maps the JSON keys link_type and link_value to Kotlin
 * properties.
 */
package com.zendelio.customer.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * linkValue defaults to null, so payloads that omit link_value still decode.
 */
@Serializable
data class BannerDto(
    val id: Long,
    val title: String,
    val image: String,
    @SerialName("link_type") val linkType: String,
    @SerialName("link_value") val linkValue: String? = null,
)
