/*
 * Shows the refer and earn destination. invoke tags the composer group with source information,
 * starts a trace section only when tracing is active, runs ReferEarnScreen with a back callback,
 * and ends the section under the same check. The back callback is a ReferEarnBackAction over the
 * held NavHostController, created anew on each invoke.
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
import com.zendelio.customer.ui.refer.ReferEarnScreen
import kotlin.jvm.functions.Function3
import kotlin.jvm.functions.Function4

/** ReferEarnScreen as a composable lambda, so that invoke can call it with the host's composer. */
private val referEarnScreen: @Composable (() -> Unit) -> Unit = { onBack -> ReferEarnScreen(onBack) }

internal class ReferEarnComposable(private val navController: NavHostController) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "C242@10360L58:NavGraph.kt#vlj1qf")
        if (isTraceInProgress()) {
            // Starts a trace section under a fixed key and passes the caller's changed flags
            // through unchanged.
            traceEventStart(599527263, changed, -1, "com.zendelio.customer.navigation.NavGraph.<anonymous>.<anonymous>.<anonymous> (NavGraph.kt:242)")
        }
        (referEarnScreen as Function3<() -> Unit, Composer, Int, Unit>)(ReferEarnBackAction(navController), composer, 0)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
