package com.zendelio.customer.data.repository

import com.zendelio.customer.data.remote.dto.CartItemDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * Holds cart state as a StateFlow of cart items keyed by product id.
 */
class CartStateHolder(
    private val repository: CartRepository,
    private val scope: CoroutineScope
) {
    private val _items = MutableStateFlow<Map<Long, CartItemDto>>(emptyMap())
    val items: StateFlow<Map<Long, CartItemDto>> = _items.asStateFlow()

    init {
        // Load cart on init
        scope.launch {
            refresh()
        }
    }

    suspend fun refresh() {
        // On failure the items stay unchanged; for duplicate product ids the last item wins.
        repository.getCart().onSuccess { cartItems ->
            _items.value = cartItems.associateBy { it.productId }
        }
    }

    fun clear() {
        // Only local state is cleared; the repository is not called.
        _items.value = emptyMap()
    }

    fun increment(productId: Long) {
        scope.launch {
            val item = _items.value[productId]
            if (item == null) {
                repository.addItem(productId, 1)
            } else {
                // Updates use the cart item id, not the product id.
                repository.updateItem(item.id, item.quantity + 1)
            }
            refresh()
        }
    }

    fun decrement(productId: Long) {
        // Products not in the cart are ignored; the item is read at call time, before the
        // coroutine runs.
        val item = _items.value[productId] ?: return
        scope.launch {
            // A quantity of one or less removes the line instead of setting it to zero.
            if (item.quantity <= 1) {
                repository.removeItem(item.id)
            } else {
                repository.updateItem(item.id, item.quantity - 1)
            }
            refresh()
        }
    }
}
