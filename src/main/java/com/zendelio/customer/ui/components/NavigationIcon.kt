/*
 * Provides the two top-bar leading buttons: a menu button for the drawer and a back arrow. The
 * arrow is auto-mirrored, so it flips in right-to-left layouts.
 */
package com.zendelio.customer.ui.components

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable

/** Top bar button that opens the navigation drawer. */
@Composable
fun NavigationIcon(onOpenDrawer: () -> Unit) {
    IconButton(onClick = onOpenDrawer) { Icon(Icons.Filled.Menu, contentDescription = "Open menu") }
}

/** Top bar back button. */
@Composable
fun BackNavigationIcon(onBack: () -> Unit) {
    IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back") }
}
