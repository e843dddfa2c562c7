/*
 * Draws the five main-screen tabs and switches between them. The tab whose route equals the given
 * route gets a filled icon and the others outlined ones. The order of the tabs list is the
 * on-screen order.
 */
package com.zendelio.customer.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Category
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material.icons.outlined.Category
import androidx.compose.material.icons.outlined.Home
import androidx.compose.material.icons.outlined.Person
import androidx.compose.material.icons.outlined.ReceiptLong
import androidx.compose.material.icons.outlined.ShoppingCart
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController
import com.zendelio.customer.navigation.Routes

private val tabs = listOf(
    Tab(Routes.HOME, "Home", Icons.Filled.Home, Icons.Outlined.Home),
    Tab(Routes.CATEGORIES, "Categories", Icons.Filled.Category, Icons.Outlined.Category),
    Tab(Routes.ORDER_HISTORY, "Orders", Icons.Filled.ReceiptLong, Icons.Outlined.ReceiptLong),
    Tab(Routes.CART, "Cart", Icons.Filled.ShoppingCart, Icons.Outlined.ShoppingCart),
    Tab(Routes.PROFILE, "Profile", Icons.Filled.Person, Icons.Outlined.Person),
)

/**
 * The tab bar of the main screens; [route] is the tab being shown. Every tab sits directly above
 * home, so back from any tab returns home.
 */
@Composable
fun BottomNavBar(navController: NavHostController, route: String) {
    NavigationBar {
        tabs.forEach { tab ->
            val selected = tab.route == route
            NavigationBarItem(
                selected = selected,
                onClick = {
                    if (!selected) navController.navigate(tab.route) {
                        popUpTo(Routes.HOME)
                        launchSingleTop = true
                    }
                },
                icon = { Icon(if (selected) tab.filledIcon else tab.outlinedIcon, contentDescription = null) },
                label = { Text(tab.label) },
            )
        }
    }
}
