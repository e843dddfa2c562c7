/*
 * No-argument callback that pops the held NavHostController; the Boolean that popBackStack returns
 * is discarded.
 */
package com.zendelio.customer.navigation

import androidx.navigation.NavHostController

internal class NavGraphBackAction(private val navController: NavHostController) : Function0<Unit> {
    override fun invoke() {
        navController.popBackStack()
    }
}
