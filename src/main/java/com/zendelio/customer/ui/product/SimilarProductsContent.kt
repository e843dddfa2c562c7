/*
 * Adds up to ten products from a state list to a lazy list, keyed by id, each shown as a card with
 * a click callback.
 */
package com.zendelio.customer.ui.product

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.zendelio.customer.data.remote.dto.ProductDto

private class SimilarProductsContent(
    private val similar: MutableState<List<ProductDto>>,
    private val onProductClick: (Long) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(scope: LazyListScope) {
        // One snapshot, so the key and item lambdas index the same list.
        val topSimilar = similar.value.take(10)
        scope.items(
            count = topSimilar.size,
            key = { index -> topSimilar[index].id },
        ) { index ->
            val product = topSimilar[index]
            // Rebuilt only when the callback or product changes.
            val onProductId = remember(onProductClick, product) { { onProductClick(product.id) } }
            SimilarProductCard(product, onProductId)
        }
    }
}
