package com.zendelio.customer

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.DrawerValue
import androidx.compose.material3.ModalNavigationDrawer
import androidx.compose.material3.rememberDrawerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.rememberNavController
import com.zendelio.customer.navigation.NavGraphOpenDrawerAction
import com.zendelio.customer.navigation.NavHostGraphBuilder
import com.zendelio.customer.navigation.Routes
import com.zendelio.customer.ui.components.AppDrawerContent
import com.zendelio.customer.ui.theme.ZendeLioTheme
import com.zendelio.customer.util.rememberAppContainer
import kotlinx.coroutines.launch

/**
 * The app's root: the theme (the dark-mode setting wins over the system), the navigation drawer
 * and the nav host, which starts at the splash screen.
 */
@Composable
fun AppRoot() {
    val container = rememberAppContainer()
    val darkModeOverride by container.settingsManager.darkModeOverride.collectAsState()
    ZendeLioTheme(darkTheme = darkModeOverride ?: isSystemInDarkTheme()) {
        val navController = rememberNavController()
        val drawerState = rememberDrawerState(DrawerValue.Closed)
        val scope = rememberCoroutineScope()
        // Gestures are off while the drawer is closed, so it opens only through openDrawer.
        var opened by remember { mutableIntStateOf(0) }
        val openDrawer: () -> Unit = {
            opened++
            scope.launch { NavGraphOpenDrawerAction(drawerState)(this) }
        }
        ModalNavigationDrawer(
            drawerState = drawerState,
            gesturesEnabled = drawerState.isOpen,
            drawerContent = {
                // Built afresh each time the drawer opens, so the header shows the profile of
                // whoever is logged in now.
                key(opened) {
                    AppDrawerContent(
                        navController = navController,
                        onClose = { scope.launch { drawerState.close() } },
                        onLoggedOut = {
                            navController.navigate(Routes.PHONE_LOGIN) {
                                popUpTo(navController.graph.id) { inclusive = true }
                            }
                        },
                    )
                }
            },
        ) {
            NavHost(navController, startDestination = Routes.SPLASH, builder = NavHostGraphBuilder(navController, container, openDrawer))
            // Added after the nav host's own handler, so Back closes an open drawer first.
            BackHandler(drawerState.isOpen) { scope.launch { drawerState.close() } }
        }
    }
}
