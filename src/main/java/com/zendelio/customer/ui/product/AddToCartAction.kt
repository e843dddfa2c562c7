package com.zendelio.customer.ui.product

import com.zendelio.customer.AppContainer

/**
 * Adds one of the product to the shared cart; an existing line goes up by one.
 */
internal class AddToCartAction(private val container: AppContainer, private val productId: Long) : () -> Unit {
    override fun invoke() {
        container.cartState.increment(productId)
    }
}
