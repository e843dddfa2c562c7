/*
 * Customer record for kotlinx.serialization; name and email may be absent, other fields are
 * required.
 */
package com.zendelio.customer.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class CustomerDto(
    val id: Long,
    val name: String? = null,
    val phone: String,
    val email: String? = null,
    val status: String
)
