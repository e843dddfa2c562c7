/*
 * Holds one product record for kotlinx.serialization, with SerialName mapping snake_case keys to
 * camelCase properties.
 */
package com.zendelio.customer.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Keys missing from input take the defaults, so isActive becomes true; mrp and sellingPrice stay
 * strings.
 */
@Serializable
data class ProductDto(
    val id: Long,
    @SerialName("category_id") val categoryId: Long,
    val name: String,
    val slug: String,
    val description: String? = null,
    val image: String? = null,
    val unit: String,
    val mrp: String,
    @SerialName("selling_price") val sellingPrice: String,
    @SerialName("is_active") val isActive: Boolean = true,
    @SerialName("category_name") val categoryName: String? = null,
)
