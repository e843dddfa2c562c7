/*
 * Serializable body holding only a cart item's new quantity.
 */
package com.zendelio.customer.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class UpdateCartItemBody(val quantity: Int)
