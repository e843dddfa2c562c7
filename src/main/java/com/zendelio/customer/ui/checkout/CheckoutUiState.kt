/*
 * Holds one snapshot of the checkout screen, which the checkout view model replaces through copy.
 */
package com.zendelio.customer.ui.checkout

import com.zendelio.customer.data.remote.dto.AddressDto
import com.zendelio.customer.data.remote.dto.CartItemDto
import com.zendelio.customer.data.remote.dto.OrderDto

data class CheckoutUiState(
    val loading: Boolean = true,
    val addresses: List<AddressDto> = emptyList(),
    val selectedAddressId: Long? = null,
    val cartItems: List<CartItemDto> = emptyList(),
    val paymentMethod: String = "cod",
    val placing: Boolean = false,
    val placedOrder: OrderDto? = null,
    val paid: Boolean = false,
    val error: String? = null
) {
    /**
     * Sums quantity times selling price over the cart; a price string that does not parse counts
     * as 0.0, so 2 at "49.50" plus 1 at "abc" gives 99.0.
     */
    val subtotal: Double
        get() = cartItems.sumOf { it.quantity.toDouble() * (it.product.sellingPrice.toDoubleOrNull() ?: 0.0) }
}
