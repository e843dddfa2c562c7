/*
 * Request body for rating an order, with product and driver ratings and review text; each part is
 * optional and defaults to null.
 */
package com.zendelio.customer.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * With the library's default encodeDefaults=false, fields left at null are omitted from the
 * encoded JSON.
 */
@Serializable
data class RateOrderBody(
    @SerialName("product_rating") val productRating: Int? = null,
    @SerialName("driver_rating") val driverRating: Int? = null,
    @SerialName("review_text") val reviewText: String? = null,
)
