/*
 * Profile update body whose name and email both default to null.
 */
package com.zendelio.customer.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class UpdateProfileBody(val name: String? = null, val email: String? = null)
