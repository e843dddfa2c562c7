package com.zendelio.customer.ui.product

import com.zendelio.customer.AppContainer

/**
 * Raises the product's cart quantity by one.
 */
internal class IncrementAction(private val container: AppContainer, private val productId: Long) : () -> Unit {
    override fun invoke() {
        container.cartState.increment(productId)
    }
}
