/*
 * Drawer callback that passes the fixed "addresses" route, with its controller and close callback,
 * to navigateAndClose.
 */
package com.zendelio.customer.ui.components

import androidx.navigation.NavHostController

private class NavigateAddressesAction(
    private val navController: NavHostController,
    private val onClose: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        navigateAndClose(navController, onClose,"addresses") }
}
