/*
 * Builds the item content for a horizontal lazy list of products, where each index maps to one
 * fixed-width ProductCard. For each product, the card's cart quantity comes from a cart map and
 * its favorite flag from a wishlist set, both keyed by product id. Each card callback is bound to
 * its product, so the caller's handlers receive the product itself rather than an index.
 */
package com.zendelio.customer.ui.home

import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zendelio.customer.data.remote.dto.CartItemDto
import com.zendelio.customer.data.remote.dto.ProductDto
import com.zendelio.customer.ui.components.ProductCard

/**
 * Index must be within items' bounds. A product with id 7 and a cart entry with quantity 3 shows
 * 3, and an id with no cart entry shows 0.
 */
internal class ProductRowItemLambda(
    private val items: List<ProductDto>,
    private val cartItems: Map<Long, CartItemDto>,
    private val wishlistIds: Set<Long>,
    private val onProductClick: (ProductDto) -> Unit,
    private val onIncrement: (ProductDto) -> Unit,
    private val onDecrement: (ProductDto) -> Unit,
    private val onToggleFavorite: (ProductDto) -> Unit
) {
    // Item content for the lazy row; each callback is remembered per product and handler.
    val content: @Composable LazyItemScope.(Int) -> Unit = { index ->
        val product = items[index]
        ProductCard(
            product = product,
            quantity = cartItems[product.id]?.quantity ?: 0,
            isFavorite = wishlistIds.contains(product.id),
            onClick = remember(onProductClick, product) { { onProductClick(product) } },
            onIncrement = remember(onIncrement, product) { { onIncrement(product) } },
            onDecrement = remember(onDecrement, product) { { onDecrement(product) } },
            onToggleFavorite = remember(onToggleFavorite, product) { { onToggleFavorite(product) } },
            modifier = Modifier.width(160.dp)
        )
    }
}
