/*
 * Kotlinx-serializable JSON request body holding a single message string.
 */
package com.zendelio.customer.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class SendMessageBody(val message: String)
