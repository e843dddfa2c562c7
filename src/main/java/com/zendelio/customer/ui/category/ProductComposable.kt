/*
 * Adapts a product grid cell to the four-argument function shape that lazy grid item content
 * takes, so one object can serve every index. invoke forwards the index and the grid's Composer to
 * the composable lambda productCell, which calls Cell. Cell reads the current cart and wishlist
 * from their State holders while composing.
 */
package com.zendelio.customer.ui.category

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.State
import com.zendelio.customer.AppContainer
import com.zendelio.customer.data.remote.dto.CartItemDto
import com.zendelio.customer.data.remote.dto.ProductDto
import com.zendelio.customer.ui.components.ProductCard

/** The cell as a composable lambda, so that invoke can call it with the grid's composer. */
private val productCell: @Composable (ProductComposable, Int) -> Unit = { cell, index -> cell.Cell(index) }

/**
 * The grid cell of one product: a ProductCard wired to the shared cart and the wishlist.
 */
internal class ProductComposable(
    private val items: List<ProductDto>,
    private val onProductClick: (Long) -> Unit,
    private val cartItems: State<Map<Long, CartItemDto>>,
    private val wishlistIds: State<Set<Long>>,
    private val container: AppContainer,
) : Function4<LazyGridItemScope, Int, Composer, Int, Unit> {

    override fun invoke(scope: LazyGridItemScope, index: Int, composer: Composer, changed: Int) {
        (productCell as kotlin.jvm.functions.Function4<ProductComposable, Int, Composer, Int, Unit>)(this, index, composer, 0)
    }

    @Composable
    fun Cell(index: Int) {
        // items[index] throws for an index past the list, so the grid's item count must come from
        // this same list.
        val product = items[index]
        ProductCard(
            product = product,
            quantity = cartItems.value[product.id]?.quantity ?: 0,
            isFavorite = product.id in wishlistIds.value,
            onClick = { onProductClick(product.id) },
            onIncrement = { container.cartState.increment(product.id) },
            onDecrement = { container.cartState.decrement(product.id) },
            onToggleFavorite = { container.wishlistManager.toggle(product.id) },
        )
    }
}
