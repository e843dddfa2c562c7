/*
 * Holds the app's navigation route strings. Constants with {name} placeholders are the patterns
 * the navigation graph matches, and each builder function fills those placeholders to produce a
 * concrete route. A pattern and its builder must keep the same segment shape, or navigating with
 * the built string will not match.
 */
package com.zendelio.customer.navigation

import android.net.Uri

object Routes {
    const val SPLASH = "splash"
    const val ONBOARDING = "onboarding"

    const val PHONE_LOGIN = "phone_login"
    const val OTP_VERIFY = "otp_verify/{phone}"
    fun otpVerify(phone: String) = "otp_verify/$phone"

    const val ADDRESS_SETUP = "address_setup"

    const val HOME = "home"
    const val CATEGORIES = "categories_tab"
    const val CART = "cart"
    const val PROFILE = "profile"
    const val ORDER_HISTORY = "orders"

    const val SEARCH = "search"
    const val CATEGORY_PRODUCTS = "category/{categoryId}/{categoryName}"
    const val PRODUCT_DETAIL = "product/{productId}"
    const val CHECKOUT = "checkout?coupon={coupon}"
    const val ORDER_TRACKING = "tracking/{orderId}"
    const val ORDER_DETAIL = "order/{orderId}"

    fun checkout(coupon: String?) = "checkout?coupon=${coupon ?: ""}"

    /**
     * This has one more segment than ORDER_DETAIL, so the two patterns don't collide. For example,
     * orderChat(42) gives order/42/chat, while orderDetail(42) gives order/42.
     */
    const val ORDER_CHAT = "order/{orderId}/chat"

    const val NOTIFICATIONS = "notifications"

    const val REFER_EARN = "refer_earn"
    const val SETTINGS = "settings"
    const val SUPPORT = "support"

    /** The name is encoded, so a slash, question mark or percent sign stays inside its segment. */
    fun categoryProducts(id: Long, name: String) = "category/$id/${Uri.encode(name)}"

    /**
     * For example, productDetail(7) gives product/7, which fills PRODUCT_DETAIL's {productId}.
     */
    fun productDetail(id: Long) = "product/$id"
    fun orderTracking(id: Long) = "tracking/$id"
    fun orderDetail(id: Long) = "order/$id"

    fun orderChat(id: Long) = "order/$id/chat"

    const val SELECT_ADDRESS = "select_address"
    const val ADDRESSES = "addresses"
    const val WALLET = "wallet"
    const val COUPONS = "coupons"
    const val WISHLIST = "wishlist"
}
