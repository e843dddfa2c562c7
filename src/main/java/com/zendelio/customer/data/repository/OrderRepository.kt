/*
 * Wraps each order and payment call of the API service in runCatching, so failures come back as a
 * failed Result instead of being thrown. Each method builds any request body from its arguments,
 * makes one suspend call and returns the response or its error. Razorpay payment uses two calls
 * keyed by the same order id: createRazorpayOrder and verifyPayment.
 */
package com.zendelio.customer.data.repository

import com.zendelio.customer.data.remote.ApiService
import com.zendelio.customer.data.remote.dto.CancelOrderBody
import com.zendelio.customer.data.remote.dto.OrderDto
import com.zendelio.customer.data.remote.dto.OrderTrackResponse
import com.zendelio.customer.data.remote.dto.PlaceOrderBody
import com.zendelio.customer.data.remote.dto.RateOrderBody
import com.zendelio.customer.data.remote.dto.RazorpayOrderResponse
import com.zendelio.customer.data.remote.dto.VerifyPaymentBody

class OrderRepository(private val api: ApiService) {

    suspend fun placeOrder(addressId: Long, paymentMethod: String, couponCode: String?): Result<OrderDto> =
        runCatching { api.placeOrder(PlaceOrderBody(addressId, paymentMethod, couponCode)) }

    /**
     * Returns only the list in the response's data field, not the response itself.
     */
    suspend fun orders(): Result<List<OrderDto>> =
        runCatching { api.getOrders().data }

    suspend fun order(id: Long): Result<OrderDto> =
        runCatching { api.getOrder(id) }

    suspend fun track(id: Long): Result<OrderTrackResponse> =
        runCatching { api.trackOrder(id) }

    suspend fun cancel(id: Long, reason: String?): Result<OrderDto> =
        runCatching { api.cancelOrder(id, CancelOrderBody(reason)) }

    /**
     * The rating response is dropped, and the explicit Unit makes a successful call yield
     * Result.success(Unit).
     */
    suspend fun rate(id: Long, productRating: Int?, driverRating: Int?, review: String?): Result<Unit> =
        runCatching { api.rateOrder(id, RateOrderBody(productRating, driverRating, review)); Unit }

    suspend fun createRazorpayOrder(orderId: Long): Result<RazorpayOrderResponse> =
        runCatching { api.createRazorpayOrder(orderId) }

    suspend fun verifyPayment(
        orderId: Long,
        razorpayOrderId: String,
        razorpayPaymentId: String,
        razorpaySignature: String,
    ): Result<Unit> = runCatching {
        // Sends the Razorpay order id, payment id and signature together in a single body under
        // the order id.
        api.verifyRazorpayPayment(orderId, VerifyPaymentBody(razorpayOrderId, razorpayPaymentId, razorpaySignature))
    }
}
