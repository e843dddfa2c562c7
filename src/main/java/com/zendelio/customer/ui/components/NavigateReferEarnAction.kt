/*
 * Drawer callback that passes the fixed "refer_earn" route, with its controller and close
 * callback, to navigateAndClose.
 */
package com.zendelio.customer.ui.components

import androidx.navigation.NavHostController

private class NavigateReferEarnAction(
    private val navController: NavHostController,
    private val onClose: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        navigateAndClose(navController, onClose,"refer_earn") }
}
