/*
 * Drawer callback that passes the fixed "wishlist" route, with its controller and close callback,
 * to navigateAndClose.
 */
package com.zendelio.customer.ui.components

import androidx.navigation.NavHostController

private class NavigateWishlistAction(
    private val navController: NavHostController,
    private val onClose: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        navigateAndClose(navController, onClose,"wishlist") }
}
