/*
 * Dark store record decoded by kotlinx.serialization; every field is required.
 */
package com.zendelio.customer.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class DarkStoreDto(
    val id: Long,
    val name: String,
    val address: String
)
