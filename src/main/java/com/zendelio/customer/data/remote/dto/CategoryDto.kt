/*
 * Serializable category node whose children nest recursively; a missing image or children list
 * falls back to null or empty.
 */
package com.zendelio.customer.data.remote.dto

import kotlinx.serialization.Serializable

@Serializable
data class CategoryDto(
    val id: Long,
    val name: String,
    val slug: String,
    val image: String? = null,
    val children: List<CategoryDto> = emptyList(),
)
