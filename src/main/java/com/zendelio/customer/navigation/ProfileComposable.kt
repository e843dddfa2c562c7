/*
 * Shows the profile destination. Unlike the other destinations here, ProfileScreen receives the
 * NavHostController itself, so it can navigate on its own, along with a login callback. That
 * callback is a ProfileLoginAction, which opens phone_login with SingleTopNavOptions. As in the
 * sibling destinations, the screen call sits between a guarded trace start and end.
 */
package com.zendelio.customer.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zendelio.customer.ui.profile.ProfileScreen
import kotlin.jvm.functions.Function4

/** ProfileScreen as a composable lambda, so that invoke can call it with the host's composer. */
private val profileScreen: @Composable (NavHostController, () -> Unit) -> Unit = { navController, onLogin -> ProfileScreen(navController, onLogin) }

/**
 * Every invoke passes the held controller straight through to the screen and builds a new
 * ProfileLoginAction around it.
 */
internal class ProfileComposable(private val navController: NavHostController) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "C219@9517L133:NavGraph.kt#vlj1qf")
        if (isTraceInProgress()) {
            traceEventStart(1794754489, changed, -1, "com.zendelio.customer.navigation.NavGraph.<anonymous>.<anonymous>.<anonymous> (NavGraph.kt:219)")
        }
        (profileScreen as Function4<NavHostController, () -> Unit, Composer, Int, Unit>)(navController, ProfileLoginAction(navController), composer, 8)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
