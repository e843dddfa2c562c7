/*
 * Shared navigation-options block that sets launchSingleTop, so navigating to the current top
 * destination does not stack a second copy.
 */
package com.zendelio.customer.ui.components

import androidx.navigation.NavOptionsBuilder

internal object SingleTopNavOptions : (NavOptionsBuilder) -> Unit {
    override fun invoke(builder: NavOptionsBuilder) {
        builder.launchSingleTop = true
    }
}
