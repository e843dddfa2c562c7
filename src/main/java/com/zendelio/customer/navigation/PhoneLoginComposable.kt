/*
 * Shows the phone login destination. invoke runs PhoneLoginScreen with one callback that takes a
 * String, wrapped in source information and an optional trace section. When the screen reports a
 * phone number, PhoneLoginOtpAction turns it into a route through Routes.otpVerify and navigates
 * there. The number therefore reaches the next screen inside the route, not through shared state.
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
import com.zendelio.customer.ui.auth.PhoneLoginScreen
import kotlin.jvm.functions.Function3
import kotlin.jvm.functions.Function4

/** PhoneLoginScreen as a composable lambda, so that invoke can call it with the host's composer. */
private val phoneLoginScreen: @Composable ((String) -> Unit) -> Unit = { onOtpSent -> PhoneLoginScreen(onOtpSent) }

internal class PhoneLoginComposable(private val navController: NavHostController) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
        composer: Composer,
        changed: Int
    ) {
        // Records source location data for this group in the composer for tooling, before any
        // trace section opens.
        sourceInformation(composer, "C83@3775L90:NavGraph.kt#vlj1qf")
        if (isTraceInProgress()) {
            traceEventStart(281607317, changed, -1, "com.zendelio.customer.navigation.NavGraph.<anonymous>.<anonymous>.<anonymous> (NavGraph.kt:83)")
        }
        (phoneLoginScreen as Function3<(String) -> Unit, Composer, Int, Unit>)(PhoneLoginOtpAction(navController), composer, 0)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
