package com.zendelio.customer.navigation

import androidx.navigation.NavHostController
import com.zendelio.customer.ui.components.SingleTopNavOptions

/**
 * Opens the phone login route with SingleTopNavOptions instead of default options.
 */
internal class ProfileLoginAction(private val navController: NavHostController) : Function0<Unit> {
    override fun invoke() {
        navController.navigate("phone_login", SingleTopNavOptions)
    }
}
