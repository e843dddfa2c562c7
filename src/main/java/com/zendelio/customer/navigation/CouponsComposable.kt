/*
 * Shows the coupons destination inside the navigation host. When invoked with the host's composer,
 * it tags the group with source information, wraps the screen in an optional trace section, and
 * runs CouponsScreen with a single back callback. That callback is a CouponsBackAction over the
 * same NavHostController, so back pops whatever sits on top of the host's stack.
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
import com.zendelio.customer.ui.coupons.CouponsScreen
import kotlin.jvm.functions.Function3
import kotlin.jvm.functions.Function4

/** CouponsScreen as a composable lambda, so that invoke can call it with the host's composer. */
private val couponsScreen: @Composable (() -> Unit) -> Unit = { onBack -> CouponsScreen(onBack) }

internal class CouponsComposable(private val navController: NavHostController) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "C240@10260L56:NavGraph.kt#vlj1qf")
        // Tracing is checked before the start and again before the end, so the section is recorded
        // only while a trace is running.
        if (isTraceInProgress()) {
            traceEventStart(1636643840, changed, -1, "com.zendelio.customer.navigation.NavGraph.<anonymous>.<anonymous>.<anonymous> (NavGraph.kt:240)")
        }
        (couponsScreen as Function3<() -> Unit, Composer, Int, Unit>)(CouponsBackAction(navController), composer, 0)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
