/*
 * No-argument callback that leaves the coupons screen by popping the held controller's back stack.
 */
package com.zendelio.customer.navigation

import androidx.navigation.NavHostController

internal class CouponsBackAction(private val navController: NavHostController) : Function0<Unit> {
    override fun invoke() {
        navController.popBackStack()
    }
}
