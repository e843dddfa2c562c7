/*
 * Error response shape: an optional message and per-key lists of messages, each null when absent.
 */
package com.zendelio.customer.data.remote

import kotlinx.serialization.Serializable

@Serializable
internal data class ErrorBody(
    val message: String? = null,
    val errors: Map<String, List<String>>? = null,
)
