/*
 * Shows the wishlist destination. invoke runs WishlistScreen with two callbacks over the same
 * NavHostController, inside source information and an optional trace section. WishlistBackAction
 * pops the back stack. WishlistProductAction receives a product id as a Long and navigates to the
 * route Routes.productDetail builds from it, so the id reaches the detail destination inside the
 * route.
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
import com.zendelio.customer.ui.wishlist.WishlistScreen
import kotlin.jvm.functions.Function4

/** WishlistScreen as a composable lambda, so that invoke can call it with the host's composer. */
private val wishlistScreen: @Composable (() -> Unit, (Long) -> Unit) -> Unit = { onBack, onProduct -> WishlistScreen(onBack, onProduct) }

/**
 * Takes the destination's scope and back stack entry, then the composer and an Int, in the order
 * navigation-compose content expects.
 */
internal class WishlistComposable(private val navController: NavHostController) : Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit> {
    override fun invoke(
        scope: AnimatedContentScope,
        entry: NavBackStackEntry,
        composer: Composer,
        changed: Int
    ) {
        sourceInformation(composer, "C232@9941L175:NavGraph.kt#vlj1qf")
        if (isTraceInProgress()) {
            traceEventStart(-279478665, changed, -1, "com.zendelio.customer.navigation.NavGraph.<anonymous>.<anonymous>.<anonymous> (NavGraph.kt:232)")
        }
        (wishlistScreen as Function4<() -> Unit, (Long) -> Unit, Composer, Int, Unit>)(WishlistBackAction(navController), WishlistProductAction(navController), composer, 0)
        if (isTraceInProgress()) {
            traceEventEnd()
        }
    }
}
