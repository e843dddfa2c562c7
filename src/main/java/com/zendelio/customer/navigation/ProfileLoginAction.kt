package com.zendelio.customer.navigation

import androidx.navigation.NavHostController

/**
 * Opens the phone login route with PhoneLoginNavOptions instead of default options.
 */
internal class ProfileLoginAction(private val navController: NavHostController) : Function0<Unit> {
    override fun invoke() {
        navController.navigate("phone_login", PhoneLoginNavOptions)
    }
}
