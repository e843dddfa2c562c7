/*
 * Serializable request body pairing a phone number with an otp value.
 */
package com.zendelio.customer.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class VerifyOtpBody(
    val phone: String,
    val otp: String,
)
