/*
 * Wraps each cart call on ApiService in runCatching, so callers get any thrown exception back as a
 * failed Result instead of having it propagate. Each suspend method builds its request body where
 * one is needed, makes one api call, and keeps no state between calls.
 */
package com.zendelio.customer.data.repository

import com.zendelio.customer.data.remote.ApiService
import com.zendelio.customer.data.remote.dto.AddCartItemBody
import com.zendelio.customer.data.remote.dto.ApplyCouponBody
import com.zendelio.customer.data.remote.dto.ApplyCouponResponse
import com.zendelio.customer.data.remote.dto.CartItemDto
import com.zendelio.customer.data.remote.dto.UpdateCartItemBody

/**
 * The repository holds only the api reference and caches no cart contents, so each method goes
 * straight to api.
 */
class CartRepository(
    private val api: ApiService
) {

    // ── getCart() ──────────────────────────────────────────────────────────────

    suspend fun getCart(): Result<List<CartItemDto>> = runCatching {
        api.getCart()
    }

    // ── addItem(productId, quantity) ────────────────────────────────────────────

    suspend fun addItem(
        productId: Long,
        quantity: Int
    ): Result<CartItemDto> = runCatching {
        // Neither value is checked here, so a zero or negative quantity reaches the request body
        // as given.
        api.addCartItem(
            AddCartItemBody(
                productId = productId,
                quantity = quantity
            )
        )
    }

    // ── updateItem(cartItemId, quantity) ────────────────────────────────────────

    suspend fun updateItem(
        cartItemId: Long,
        quantity: Int
    ): Result<CartItemDto> = runCatching {
        // The cart item id is passed as its own argument, and only the quantity goes in the body.
        api.updateCartItem(
            cartItemId,
            UpdateCartItemBody(quantity = quantity)
        )
    }

    // ── removeItem(cartItemId) ──────────────────────────────────────────────────

    suspend fun removeItem(
        cartItemId: Long
    ): Result<Unit> = runCatching {
        // On success the Result holds only Unit; on failure it holds the caught exception.
        api.removeCartItem(cartItemId)
    }

    // ── applyCoupon(code) ───────────────────────────────────────────────────────

    suspend fun applyCoupon(
        code: String
    ): Result<ApplyCouponResponse> = runCatching {
        // The code string is sent exactly as given, with no trimming or case change.
        api.applyCoupon(
            ApplyCouponBody(code = code)
        )
    }
}
