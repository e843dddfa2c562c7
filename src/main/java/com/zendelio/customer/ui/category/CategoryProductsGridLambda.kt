package com.zendelio.customer.ui.category

import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import com.zendelio.customer.AppContainer
import com.zendelio.customer.data.remote.dto.CartItemDto
import com.zendelio.customer.data.remote.dto.ProductDto

/**
 * Fills a lazy grid with one cell per product, in the order of sortedProducts.
 */
internal class CategoryProductsGridLambda(
    private val sortedProducts: List<ProductDto>,
    private val onProductClick: (Long) -> Unit,
    private val cartItems: State<Map<Long, CartItemDto>>,
    private val wishlistIds: State<Set<Long>>,
    private val container: AppContainer,
) : Function1<LazyGridScope, Unit> {

    /**
     * Product ids must be unique in the list, because lazy grids reject duplicate keys. Keying by
     * id keeps each cell's state with its product when the sort order changes.
     */
    override fun invoke(scope: LazyGridScope, ) {
        // Grid items are keyed by product id; no content type is set.
        // The cast gives the content lambda the per-index item type that items() expects.
        @Suppress("UNCHECKED_CAST")
        scope.items(
            sortedProducts.size,
            { index: Int -> sortedProducts[index].id },
            null,
            { null },
            // ProductComposable is the Function4 itself: a composableLambdaInstance around it
            // reports arity 2 and fails this cast.
            ProductComposable(
                sortedProducts,
                onProductClick,
                cartItems,
                wishlistIds,
                container
            ) as @Composable LazyGridItemScope.(Int) -> Unit
        )
    }
}
