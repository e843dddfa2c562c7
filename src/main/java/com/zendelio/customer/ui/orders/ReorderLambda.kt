package com.zendelio.customer.ui.orders

import com.zendelio.customer.AppContainer
import com.zendelio.customer.data.remote.dto.OrderDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class ReorderLambda(
    private val scope: CoroutineScope, 
    private val current: OrderDto, 
    private val onReorder: (() -> Unit), 
    private val container: AppContainer, 
) : () -> Unit {
    override operator fun invoke() {
        this.scope.launch {
            // Put every item of the order back into the cart, then hand over to the caller
            current.items.forEach {
                // Items are added one at a time, in the order's own order.
                container.cartRepository.addItem(it.productId, it.quantity)
            }
            // Runs only after the last addItem returns. An empty order still triggers it, and an
            // exception skips it.
            onReorder()
        }
    }
}
