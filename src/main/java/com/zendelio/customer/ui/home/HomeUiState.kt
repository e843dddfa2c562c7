package com.zendelio.customer.ui.home

import com.zendelio.customer.data.remote.dto.AddressDto
import com.zendelio.customer.data.remote.dto.BannerDto
import com.zendelio.customer.data.remote.dto.CategoryDto
import com.zendelio.customer.data.remote.dto.ProductDto

/** Immutable snapshot of the Home screen state. */
data class HomeUiState(
    val loading: Boolean = true,
    val customerName: String? = null,
    val categories: List<CategoryDto> = emptyList(),
    val banners: List<BannerDto> = emptyList(),
    val bestSellers: List<ProductDto> = emptyList(),
    val featured: List<ProductDto> = emptyList(),
    val deliveryAddress: AddressDto? = null,
    val etaMinutes: Int? = null,
    val cartItemCount: Int = 0,
    val needsAddress: Boolean = false,
)
