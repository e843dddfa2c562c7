/*
 * Declares the HTTP contract that Retrofit turns into a working client at runtime, with one
 * suspend function per endpoint. Each call returns its decoded body, or throws HttpException on a
 * non-success status, which toUserMessage then turns into display text. Functions with no declared
 * return type ignore the response body. Paths are relative to the client's base URL and fall into
 * groups: public catalogue and config, then customer auth, profile, cart, addresses, orders,
 * payments, order chat and device tokens.
 */
package com.zendelio.customer.data.remote

import com.zendelio.customer.data.remote.dto.AddCartItemBody
import com.zendelio.customer.data.remote.dto.AddressBody
import com.zendelio.customer.data.remote.dto.AddressDto
import com.zendelio.customer.data.remote.dto.AppConfigDto
import com.zendelio.customer.data.remote.dto.ApplyCouponBody
import com.zendelio.customer.data.remote.dto.ApplyCouponResponse
import com.zendelio.customer.data.remote.dto.BannerDto
import com.zendelio.customer.data.remote.dto.CancelOrderBody
import com.zendelio.customer.data.remote.dto.CartItemDto
import com.zendelio.customer.data.remote.dto.CategoryDto
import com.zendelio.customer.data.remote.dto.ChatMessageDto
import com.zendelio.customer.data.remote.dto.CustomerDto
import com.zendelio.customer.data.remote.dto.DeviceTokenBody
import com.zendelio.customer.data.remote.dto.OrderDto
import com.zendelio.customer.data.remote.dto.OrderTrackResponse
import com.zendelio.customer.data.remote.dto.Page
import com.zendelio.customer.data.remote.dto.PlaceOrderBody
import com.zendelio.customer.data.remote.dto.ProductDto
import com.zendelio.customer.data.remote.dto.RateOrderBody
import com.zendelio.customer.data.remote.dto.RazorpayOrderResponse
import com.zendelio.customer.data.remote.dto.RequestOtpBody
import com.zendelio.customer.data.remote.dto.ResolveStoreResponse
import com.zendelio.customer.data.remote.dto.SendMessageBody
import com.zendelio.customer.data.remote.dto.UpdateCartItemBody
import com.zendelio.customer.data.remote.dto.UpdateProfileBody
import com.zendelio.customer.data.remote.dto.VerifyOtpBody
import com.zendelio.customer.data.remote.dto.VerifyOtpResponse
import com.zendelio.customer.data.remote.dto.VerifyPaymentBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ApiService {

    // ── Public ──────────────────────────────────────────────────────────────
    @GET("config") suspend fun getConfig(): AppConfigDto
    /**
     * Both coordinates go in the query string as lat and lng, and their values pick which store is
     * resolved.
     */
    @GET("stores/resolve") suspend fun resolveStore(@Query("lat") lat: Double, @Query("lng") lng: Double): ResolveStoreResponse
    @GET("banners") suspend fun getBanners(): List<BannerDto>
    @GET("categories") suspend fun getCategories(): List<CategoryDto>
    /**
     * The {id} placeholder is filled with categoryId. No paging arguments are sent, so the Page
     * holds whatever the server returns for a request without them.
     */
    @GET("categories/{id}/products") suspend fun getCategoryProducts(@Path("id") categoryId: Long): Page<ProductDto>
    @GET("products/featured") suspend fun getFeaturedProducts(): List<ProductDto>
    @GET("products/best-sellers") suspend fun getBestSellers(): List<ProductDto>
    /**
     * The search text is URL-encoded into the q query parameter.
     */
    @GET("products/search") suspend fun searchProducts(@Query("q") query: String): Page<ProductDto>
    @GET("products/{id}") suspend fun getProduct(@Path("id") productId: Long): ProductDto

    // ── Customer auth ───────────────────────────────────────────────────────
    @POST("customer/auth/otp/request") suspend fun requestCustomerOtp(@Body body: RequestOtpBody)
    /**
     * On success this returns a VerifyOtpResponse, and a failed verification shows up as a thrown
     * HttpException.
     */
    @POST("customer/auth/otp/verify") suspend fun verifyCustomerOtp(@Body body: VerifyOtpBody): VerifyOtpResponse
    /**
     * The response has no body the app needs, so success is simply the call returning without
     * throwing.
     */
    @POST("customer/auth/logout") suspend fun customerLogout()

    // ── Profile ─────────────────────────────────────────────────────────────
    @GET("customer/profile") suspend fun getProfile(): CustomerDto
    @PUT("customer/profile") suspend fun updateProfile(@Body body: UpdateProfileBody): CustomerDto

    // ── Cart ────────────────────────────────────────────────────────────────
    @GET("customer/cart") suspend fun getCart(): List<CartItemDto>
    @POST("customer/cart/items") suspend fun addCartItem(@Body body: AddCartItemBody): CartItemDto
    /**
     * The {id} path segment and the quantity body are separate arguments. The server returns the
     * updated cart line.
     */
    @PUT("customer/cart/items/{id}") suspend fun updateCartItem(@Path("id") id: Long, @Body body: UpdateCartItemBody): CartItemDto
    @DELETE("customer/cart/items/{id}") suspend fun removeCartItem(@Path("id") id: Long)

    // ── Addresses ───────────────────────────────────────────────────────────
    @GET("customer/addresses") suspend fun getAddresses(): List<AddressDto>
    @POST("customer/addresses") suspend fun addAddress(@Body body: AddressBody): AddressDto
    @PUT("customer/addresses/{id}") suspend fun updateAddress(@Path("id") id: Long, @Body body: AddressBody): AddressDto
    @DELETE("customer/addresses/{id}") suspend fun deleteAddress(@Path("id") id: Long)
    /**
     * This takes no body. The path alone marks the address as the default, and the server returns
     * the updated address.
     */
    @PUT("customer/addresses/{id}/default") suspend fun makeAddressDefault(@Path("id") id: Long): AddressDto

    // ── Orders ──────────────────────────────────────────────────────────────
    @POST("customer/orders") suspend fun placeOrder(@Body body: PlaceOrderBody): OrderDto
    /**
     * Like the category and search lists, this sends no paging parameters.
     */
    @GET("customer/orders") suspend fun getOrders(): Page<OrderDto>
    @GET("customer/orders/{id}") suspend fun getOrder(@Path("id") id: Long): OrderDto
    @GET("customer/orders/{id}/track") suspend fun trackOrder(@Path("id") id: Long): OrderTrackResponse
    /**
     * Cancellation is a POST with a reason body rather than a DELETE, and it returns the order in
     * its new state.
     */
    @POST("customer/orders/{id}/cancel") suspend fun cancelOrder(@Path("id") id: Long, @Body body: CancelOrderBody): OrderDto
    @POST("customer/orders/{id}/rate") suspend fun rateOrder(@Path("id") id: Long, @Body body: RateOrderBody)

    // ── Coupons & payments ──────────────────────────────────────────────────
    @POST("customer/coupons/apply") suspend fun applyCoupon(@Body body: ApplyCouponBody): ApplyCouponResponse
    /**
     * Takes the app's own order id in the path and returns the gateway order used to start
     * payment.
     */
    @POST("customer/payments/razorpay/order/{orderId}") suspend fun createRazorpayOrder(@Path("orderId") orderId: Long): RazorpayOrderResponse
    /**
     * Sends the verification body for the same orderId. Success is signalled only by the call not
     * throwing.
     */
    @POST("customer/payments/razorpay/verify/{orderId}") suspend fun verifyRazorpayPayment(@Path("orderId") orderId: Long, @Body body: VerifyPaymentBody)

    // ── Order chat & device tokens ──────────────────────────────────────────
    @GET("orders/{id}/messages") suspend fun getMessages(@Path("id") orderId: Long): List<ChatMessageDto>
    @POST("orders/{id}/messages") suspend fun sendMessage(@Path("id") orderId: Long, @Body body: SendMessageBody): ChatMessageDto
    /**
     * Registers a push token for the signed-in customer. Nothing is returned, so errors surface
     * only as exceptions.
     */
    @POST("customer/device-tokens") suspend fun registerDeviceToken(@Body body: DeviceTokenBody)
}
