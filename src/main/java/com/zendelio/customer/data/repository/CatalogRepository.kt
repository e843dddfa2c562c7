/*
 * Wraps each catalog call on ApiService in runCatching, so an exception thrown by the call comes
 * back to the caller as a failed Result instead of propagating.
 */
package com.zendelio.customer.data.repository

import com.zendelio.customer.data.remote.ApiService
import com.zendelio.customer.data.remote.dto.BannerDto
import com.zendelio.customer.data.remote.dto.CategoryDto
import com.zendelio.customer.data.remote.dto.ProductDto

class CatalogRepository(private val api: ApiService) {
    suspend fun categories(): Result<List<CategoryDto>> = runCatching { api.getCategories() }
    /**
     * Category products and search results arrive inside a response wrapper; only its data list is
     * returned, and anything else in the wrapper is dropped.
     */
    suspend fun categoryProducts(categoryId: Long): Result<List<ProductDto>> =
        runCatching { api.getCategoryProducts(categoryId).data }
    suspend fun search(query: String): Result<List<ProductDto>> =
        runCatching { api.searchProducts(query).data }
    suspend fun product(productId: Long): Result<ProductDto> =
        runCatching { api.getProduct(productId) }
    suspend fun featured(): Result<List<ProductDto>> = runCatching { api.getFeaturedProducts() }
    suspend fun bestSellers(): Result<List<ProductDto>> = runCatching { api.getBestSellers() }
    suspend fun banners(): Result<List<BannerDto>> = runCatching { api.getBanners() }
}
