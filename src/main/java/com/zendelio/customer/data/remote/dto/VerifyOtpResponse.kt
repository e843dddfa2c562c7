/*
 * Decoded verification result: a token, the customer record and a new-customer flag.
 */
package com.zendelio.customer.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class VerifyOtpResponse(
    val token: String,
    val customer: CustomerDto,
    @SerialName("is_new_customer") val isNewCustomer: Boolean,
)
