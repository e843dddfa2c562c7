package com.zendelio.customer.util

/** Result of a Razorpay Checkout interaction. */
sealed interface RazorpayOutcome {
    /**
     * orderId and signature can be empty strings when no value was available.
     */
    data class Success(val paymentId: String, val orderId: String, val signature: String) : RazorpayOutcome
    data class Failure(val message: String) : RazorpayOutcome
}
