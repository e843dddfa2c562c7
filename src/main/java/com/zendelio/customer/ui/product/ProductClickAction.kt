/*
 * A no-argument click callback that passes the bound product's id to onProductClick.
 */
package com.zendelio.customer.ui.product

import com.zendelio.customer.data.remote.dto.ProductDto

private class ProductClickAction(private val onProductClick: (Long) -> Unit, private val item: ProductDto) : () -> Unit {
    override fun invoke() {
        onProductClick(item.id)
    }
}
