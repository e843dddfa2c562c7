/*
 * Serializable body with one optional reason, which defaults to null when the caller gives none.
 */
package com.zendelio.customer.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class CancelOrderBody(
    val reason: String? = null
)
