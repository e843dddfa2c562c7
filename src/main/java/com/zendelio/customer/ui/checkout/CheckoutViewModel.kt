/*
 * Drives checkout through one state flow that every method replaces by copy. On creation it loads
 * addresses and the cart and picks a starting address; the screen can then change the address and
 * payment method and place the order, which lands in placedOrder. createRazorpayOrder,
 * startPayment and confirmPayment carry a gateway payment for that order through verification to
 * paid. Failures surface as the error text.
 */
package com.zendelio.customer.ui.checkout

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendelio.customer.data.remote.toUserMessage
import com.zendelio.customer.data.remote.dto.RazorpayOrderResponse
import com.zendelio.customer.data.repository.AddressRepository
import com.zendelio.customer.data.repository.CartRepository
import com.zendelio.customer.data.repository.OrderRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import com.zendelio.customer.util.RazorpayOutcome

/**
 * couponCode is fixed for the view model's life and is sent with the order only when it is not
 * blank.
 */
class CheckoutViewModel(
    private val addressRepository: AddressRepository,
    private val cartRepository: CartRepository,
    private val orderRepository: OrderRepository,
    val couponCode: String?
) : ViewModel() {

    private val _state = MutableStateFlow(CheckoutUiState())
    val state: StateFlow<CheckoutUiState> = _state.asStateFlow()

    init {
        viewModelScope.launch {
            // A failed load of either list falls back to an empty list, so the screen leaves
            // loading with no addresses or no items rather than an error.
            val addresses = addressRepository.list().getOrDefault(emptyList())
            val cart = cartRepository.getCart().getOrDefault(emptyList())
            _state.value = _state.value.copy(
                loading = false,
                addresses = addresses,
                // Prefer the default address, otherwise the first one
                selectedAddressId = addresses.firstOrNull { it.isDefault }?.id ?: addresses.firstOrNull()?.id,
                cartItems = cart
            )
        }
    }

    fun selectAddress(id: Long) { _state.value = _state.value.copy(selectedAddressId = id) }
    fun selectPaymentMethod(method: String) { _state.value = _state.value.copy(paymentMethod = method) }

    fun placeOrder() {
        // Without a selected address no request is made; only the error is set, and placing stays
        // false.
        val addressId = _state.value.selectedAddressId ?: run {
            _state.value = _state.value.copy(error = "Add a delivery address first.")
            return
        }
        // placing is raised and any old error is cleared before the request starts.
        _state.value = _state.value.copy(placing = true, error = null)
        viewModelScope.launch {
            // The payment method is read when the coroutine runs, and a blank coupon goes as null.
            orderRepository.placeOrder(addressId, _state.value.paymentMethod, couponCode?.takeIf { it.isNotBlank() })
                .onSuccess { _state.value = _state.value.copy(placing = false, placedOrder = it) }
                .onFailure { _state.value = _state.value.copy(placing = false, error = it.toUserMessage()) }
        }
    }

    /**
     * Returns the repository result unchanged and touches no state, so the caller must handle a
     * failure itself.
     */
    suspend fun createRazorpayOrder(orderId: Long): Result<RazorpayOrderResponse> =
        orderRepository.createRazorpayOrder(orderId)

    fun verifyPayment(orderId: Long, razorpayOrderId: String, paymentId: String, signature: String, onDone: (Boolean) -> Unit) {
        viewModelScope.launch {
            orderRepository.verifyPayment(orderId, razorpayOrderId, paymentId, signature)
                .onSuccess { onDone(true) }
                .onFailure {
                    // The error is set before onDone(false), so a caller reading state then sees
                    // the message.
                    _state.value = _state.value.copy(error = it.toUserMessage("Payment verification failed."))
                    onDone(false)
                }
        }
    }

    /**
     * Ends a gateway checkout in the ViewModel's scope, which a recreated activity doesn't cancel:
     * a success is verified with the server and then marks the order paid, a failure or cancel
     * shows its message.
     */
    fun confirmPayment(orderId: Long, outcome: RazorpayOutcome) {
        when (outcome) {
            is RazorpayOutcome.Failure -> markPaymentFailed(outcome.message)
            is RazorpayOutcome.Success ->
                verifyPayment(orderId, outcome.orderId, outcome.paymentId, outcome.signature) { if (it) markPaid() }
        }
    }

    /**
     * Only the error changes; placedOrder and paid keep their values.
     */
    fun markPaymentFailed(message: String) {
        _state.value = _state.value.copy(error = message)
    }

    /**
     * Remembers just the last order a checkout started for: startPayment(5) gives true, then
     * false, startPayment(6) gives true, and 5 again gives true.
     */
    private var paymentStartedFor: Long? = null

    /** True only the first time for an order, so a recreated screen opens no second checkout. */
    fun startPayment(orderId: Long): Boolean = (paymentStartedFor != orderId).also { paymentStartedFor = orderId }

    /**
     * Through confirmPayment this runs only after the server accepted the payment.
     */
    fun markPaid() {
        _state.value = _state.value.copy(paid = true)
    }
}
