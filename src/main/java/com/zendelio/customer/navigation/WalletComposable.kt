/*
 * Shows the wallet destination. Each invoke records source information in the given composer, runs
 * WalletScreen between an optional trace start and end, and hands it a WalletBackAction that wraps
 * the held NavHostController. The action is built again on every invoke, so the screen gets a new
 * callback object each time, though every copy does the same pop.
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
import com.zendelio.customer.ui.wallet.WalletScreen
import kotlin.jvm.functions.Function3
import kotlin.jvm.functions.Function4

/** WalletScreen as a composable lambda, so that invoke can call it with the host's composer. */
private val walletScreen: @Composable (() -> Unit) -> Unit = { onBack -> WalletScreen(onBack) }

internal class WalletComposable(private val navController: NavHostController) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "C238@10164L55:NavGraph.kt#vlj1qf")
        if (isTraceInProgress()) {
            traceEventStart(-1621206879, changed, -1, "com.zendelio.customer.navigation.NavGraph.<anonymous>.<anonymous>.<anonymous> (NavGraph.kt:238)")
        }
        (walletScreen as Function3<() -> Unit, Composer, Int, Unit>)(WalletBackAction(navController), composer, 0)
        // Ends the trace section only if tracing is active, matching the guarded start before the
        // screen call.
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
