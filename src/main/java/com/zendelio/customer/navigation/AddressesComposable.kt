/*
 * Shows the addresses destination inside the navigation host. Navigation calls invoke with the
 * host's composer. invoke records source information, opens a trace section if tracing is on, runs
 * AddressesScreen, then closes the section. The screen gets two callbacks that share one
 * NavHostController: AddressesBackAction pops the back stack, and AddressesAddAction opens
 * address_setup.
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
import com.zendelio.customer.ui.profile.AddressesScreen
import kotlin.jvm.functions.Function4

/** AddressesScreen as a composable lambda, so that invoke can call it with the host's composer. */
private val addressesScreen: @Composable (() -> Unit, () -> Unit) -> Unit = { onBack, onAddNew -> AddressesScreen(onBack, onAddNew) }

/**
 * Fits the content shape navigation-compose gives a destination, an animation scope and a back
 * stack entry, with the composer and an Int added after them.
 */
internal class AddressesComposable(private val navController: NavHostController) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "C225@9713L166:NavGraph.kt#vlj1qf")
        if (isTraceInProgress()) {
            traceEventStart(757637912, changed, -1, "com.zendelio.customer.navigation.NavGraph.<anonymous>.<anonymous>.<anonymous> (NavGraph.kt:225)")
        }
        (addressesScreen as Function4<() -> Unit, () -> Unit, Composer, Int, Unit>)(AddressesBackAction(navController), AddressesAddAction(navController), composer, 0)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
