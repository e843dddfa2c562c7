/*
 * Kotlinx-serializable JSON request body holding one phone number string.
 */
package com.zendelio.customer.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class RequestOtpBody(val phone: String)
