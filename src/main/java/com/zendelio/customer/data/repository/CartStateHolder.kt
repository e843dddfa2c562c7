package com.zendelio.customer.data.repository

import com.zendelio.customer.data.remote.dto.CartItemDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Holds cart state as a StateFlow of cart items keyed by product id.
 */
class CartStateHolder(
    private val repository: CartRepository,
    private val scope: CoroutineScope
) {
    private val _items = MutableStateFlow<Map<Long, CartItemDto>>(emptyMap())
    val items: StateFlow<Map<Long, CartItemDto>> = _items.asStateFlow()
    // Taken by each increment and decrement for its whole read, change and refresh.
    private val changes = Mutex()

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
            // The lock makes each tap read the cart after the previous tap's refresh.
            changes.withLock {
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
    }

    fun decrement(productId: Long) {
        scope.launch {
            // Products not in the cart are ignored; the item is read under the lock, after the
            // previous tap's refresh.
            changes.withLock {
                val item = _items.value[productId] ?: return@withLock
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
}
