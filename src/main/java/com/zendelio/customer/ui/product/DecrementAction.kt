package com.zendelio.customer.ui.product

import com.zendelio.customer.AppContainer

/**
 * Lowers the product's cart quantity by one; the last one removes the line.
 */
internal class DecrementAction(private val container: AppContainer, private val productId: Long) : () -> Unit {
    override fun invoke() {
        container.cartState.decrement(productId)
    }
}
