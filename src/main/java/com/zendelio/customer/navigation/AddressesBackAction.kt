/*
 * No-argument callback that pops the top destination off the held controller's back stack.
 */
package com.zendelio.customer.navigation

import androidx.navigation.NavHostController

internal class AddressesBackAction(private val navController: NavHostController) : Function0<Unit> {
    override fun invoke() {
        navController.popBackStack()
    }
}
