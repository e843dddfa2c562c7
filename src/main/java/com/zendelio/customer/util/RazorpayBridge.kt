package com.zendelio.customer.util

import com.razorpay.PaymentData

/**
 * Hands the outcome of a Razorpay Checkout flow back to the callback registered for it.
 */
object RazorpayBridge {

    /**
     * Single slot: a new awaitResult replaces any earlier callback, so only the latest checkout is
     * answered.
     */
    private var callback: ((RazorpayOutcome) -> Unit)? = null
    private var pendingOrderId: String? = null

    /** Registers the callback that should receive the result of the next Razorpay checkout. */
    fun awaitResult(razorpayOrderId: String, onResult: (RazorpayOutcome) -> Unit) {
        pendingOrderId = razorpayOrderId
        callback = onResult
    }

    /** Delivers a successful payment to the registered callback. */
    fun onSuccess(paymentId: String, data: PaymentData?) {
        // The id stored at registration wins over the one in data; with neither, it is empty.
        val orderId = pendingOrderId ?: data?.orderId ?: ""
        deliver(RazorpayOutcome.Success(paymentId, orderId, data?.signature ?: ""))
    }

    /** Delivers a failed or cancelled payment to the registered callback. */
    fun onError(message: String) {
        deliver(RazorpayOutcome.Failure(message))
    }

    /**
     * Clearing after one delivery means a later result with no new registration is dropped.
     */
    private fun deliver(outcome: RazorpayOutcome) {
        callback?.invoke(outcome)
        callback = null
        pendingOrderId = null
    }
}
