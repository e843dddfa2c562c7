package com.zendelio.customer.ui.cart

import com.zendelio.customer.data.remote.dto.CartItemDto

/** Cart items with the applied coupon; unparsable prices count as zero. */
data class CartUiState(
    val loading: Boolean = true,
    val items: List<CartItemDto> = emptyList(),
    val couponCode: String? = null,
    val couponDiscount: Double = 0.0,
    val couponError: String? = null,
) {
    /**
     * Example: price "49.50" with quantity 2 adds 99.0; "abc" adds 0.
     */
    val subtotal: Double get() = items.sumOf { (it.product.sellingPrice.toDoubleOrNull() ?: 0.0) * it.quantity }
    /**
     * Clamped so an oversized discount yields 0, never negative.
     */
    val total: Double get() = (subtotal - couponDiscount).coerceAtLeast(0.0)
}
