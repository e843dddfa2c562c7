/*
 * No-argument callback that leaves the wallet screen by popping the held controller's back stack.
 */
package com.zendelio.customer.navigation

import androidx.navigation.NavHostController

internal class WalletBackAction(private val navController: NavHostController) : Function0<Unit> {
    override fun invoke() {
        navController.popBackStack()
    }
}
