/*
 * No-argument callback that navigates the held NavHostController to the address_setup route.
 */
package com.zendelio.customer.navigation

import androidx.navigation.NavHostController

internal class AddressesAddAction(private val navController: NavHostController) : Function0<Unit> {
    override fun invoke() {
        navController.navigate("address_setup")
    }
}
