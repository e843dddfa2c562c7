package com.zendelio.customer.data.remote.dto

import kotlinx.serialization.Serializable

/**
 * A list response wrapped as {"data": [...]}.
 */
@Serializable
data class Page<T>(val data: List<T>)
