/*
 * Each time the action is invoked, it suspends until the held Material 3 drawer state has finished
 * opening.
 */
package com.zendelio.customer.navigation

import androidx.compose.material3.DrawerState

import kotlinx.coroutines.CoroutineScope

internal class NavGraphOpenDrawerAction(private val drawerState: DrawerState) {
    suspend operator fun invoke(scope: CoroutineScope) {
        drawerState.open()
    }
}
