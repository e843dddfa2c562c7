/*
 * Exposes cart screen state that mixes items streamed from the shared cart holder with loading and
 * coupon fields owned here. Item edits go through the repository, then the holder is refreshed so
 * the collector started in init republishes the list.
 */
package com.zendelio.customer.ui.cart

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendelio.customer.data.repository.CartRepository
import com.zendelio.customer.data.repository.CartStateHolder
import com.zendelio.customer.data.remote.toUserMessage
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class CartViewModel(
    private val repository: CartRepository,
    private val cartState: CartStateHolder
) : ViewModel() {

    private val _state = MutableStateFlow(CartUiState())
    val state: StateFlow<CartUiState> = _state.asStateFlow()

    init {
        viewModelScope.launch {
            // Runs for the ViewModel's lifetime; each emitted map replaces the whole item list
            // with its values.
            cartState.items.collect { items ->
                _state.value = _state.value.copy(items = items.values.toList())
            }
        }
        refresh()
    }

    fun refresh() {
        viewModelScope.launch {
            _state.value = _state.value.copy(loading = true)
            cartState.refresh()
            _state.value = _state.value.copy(loading = false)
        }
    }

    fun updateQuantity(cartItemId: Long, quantity: Int) {
        viewModelScope.launch {
            // Zero or negative quantities remove the item rather than update it.
            if (quantity <= 0) repository.removeItem(cartItemId)
            else repository.updateItem(cartItemId, quantity)
            // Refreshing afterwards is what makes the change reach the screen, via the collector
            // above.
            cartState.refresh()
        }
    }

    fun applyCoupon(code: String) {
        viewModelScope.launch {
            repository.applyCoupon(code)
                .onSuccess { coupon ->
                    _state.value = _state.value.copy(
                        couponCode = coupon.code,
                        couponDiscount = coupon.discount,
                        couponError = null
                    )
                }
                .onFailure { e ->
                    _state.value = _state.value.copy(couponError = e.toUserMessage())
                }
        }
    }

    fun removeCoupon() {
        // Resets coupon fields locally without calling the repository.
        _state.value = _state.value.copy(couponCode = null, couponDiscount = 0.0, couponError = null)
    }
}
