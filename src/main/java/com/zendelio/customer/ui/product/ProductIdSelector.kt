/*
 * A function object that reads a product's id.
 */
package com.zendelio.customer.ui.product

import com.zendelio.customer.data.remote.dto.ProductDto

private object ProductIdSelector : (ProductDto) -> Long {
    override fun invoke(it: ProductDto) = it.id
}
