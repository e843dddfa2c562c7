/*
 * No-argument callback that pops the held controller's back stack to leave the refer screen.
 */
package com.zendelio.customer.navigation

import androidx.navigation.NavHostController

internal class ReferEarnBackAction(private val navController: NavHostController) : Function0<Unit> {
    override fun invoke() {
        navController.popBackStack()
    }
}
