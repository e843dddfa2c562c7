/*
 * Builds the content of the app's side drawer: a profile header filled from a one-time profile
 * fetch, then a scrolling list of rows that open in-app screens, open site pages outside the app,
 * or log out. Navigation rows go through navigateAndClose and link rows through openUrlAndClose;
 * both perform the action first and then call onClose, so the drawer is dismissed after the
 * choice. The profile lives in local Compose state that starts as null, so the header shows
 * placeholder text until the fetch succeeds and keeps showing it if the fetch fails. DrawerItem
 * gives every row the same icon-and-label layout.
 */
package com.zendelio.customer.ui.components

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Gavel
import androidx.compose.material.icons.filled.HelpOutline
import androidx.compose.material.icons.filled.Info
import androidx.compose.material.icons.filled.LocalOffer
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.Logout
import androidx.compose.material.icons.filled.NotificationsNone
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PrivacyTip
import androidx.compose.material.icons.filled.QuestionAnswer
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.material.icons.filled.Settings
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalDrawerSheet
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.zendelio.customer.data.remote.dto.CustomerDto
import com.zendelio.customer.navigation.Routes
import com.zendelio.customer.ui.theme.BrandGreen
import com.zendelio.customer.ui.theme.BrandGreenSoft
import com.zendelio.customer.ui.theme.Danger
import com.zendelio.customer.util.rememberAppContainer
import kotlinx.coroutines.launch

/**
 * Base address for the FAQ, About, Privacy and Terms rows, each of which appends its own path, for
 * example "$SITE_BASE_URL/faq".
 */
private const val SITE_BASE_URL = "https://shop.example"

/** App-wide navigation drawer content. */
@Composable
fun AppDrawerContent(
    navController: NavHostController,
    onClose: () -> Unit,
    onLoggedOut: () -> Unit,
) {
    val container = rememberAppContainer()
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // Stays null until the fetch below completes, and stays null if it fails; the header reads it
    // with safe calls for that reason.
    var customer by remember { mutableStateOf<CustomerDto?>(null) }

    // With Unit as the key the fetch runs once when this content enters composition and is not
    // repeated on recomposition. runCatching turns any thrown exception into null, so a network or
    // parsing failure leaves the placeholders in place instead of crashing the drawer.
    LaunchedEffect(Unit) {
        customer = runCatching { container.api.getProfile() }.getOrNull()
    }

    ModalDrawerSheet {
        Column(modifier = Modifier.fillMaxHeight()) {
            // Profile header
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable { navigateAndClose(navController, onClose, Routes.PROFILE) }
                    .padding(20.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A 48 dp circular badge with a 24 dp person icon centred in it stands in for an
                // avatar.
                Box(
                    modifier = Modifier
                        .size(48.dp)
                        .clip(CircleShape)
                        .background(BrandGreenSoft),
                    contentAlignment = Alignment.Center,
                ) {
                    Icon(Icons.Filled.Person, null, Modifier.size(24.dp), tint = BrandGreen)
                }
                Spacer(Modifier.width(12.dp))
                Column {
                    // A missing profile, a null name and a blank name all show the prompt; for
                    // example a name of "  " fails isNotBlank, so takeIf yields null and the elvis
                    // picks "Add your name".
                    Text(
                        customer?.name?.takeIf { it.isNotBlank() } ?: "Add your name",
                        style = MaterialTheme.typography.titleMedium,
                    )
                    // Shows an empty string when either the profile or its phone is null.
                    Text(
                        customer?.phone ?: "",
                        style = MaterialTheme.typography.bodySmall,
                        color = MaterialTheme.colorScheme.onSurfaceVariant,
                    )
                }
            }
            HorizontalDivider()

            // weight(1f) gives this list the height left over after the header and divider, and
            // verticalScroll lets rows beyond that height scroll while the header stays fixed.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .verticalScroll(rememberScrollState()),
            ) {
                // The rows fall into three groups separated by the dividers below: in-app account
                // screens, help and legal pages, and settings and logout.
                DrawerItem(Icons.Filled.ReceiptLong, "My Orders") {
                    navigateAndClose(navController, onClose, Routes.ORDER_HISTORY)
                }
                DrawerItem(Icons.Filled.FavoriteBorder, "Wishlist") {
                    navigateAndClose(navController, onClose, Routes.WISHLIST)
                }
                DrawerItem(Icons.Filled.LocationOn, "Saved Addresses") {
                    navigateAndClose(navController, onClose, Routes.ADDRESSES)
                }
                DrawerItem(Icons.Filled.AccountBalanceWallet, "Wallet") {
                    navigateAndClose(navController, onClose, Routes.WALLET)
                }
                DrawerItem(Icons.Filled.LocalOffer, "Coupons") {
                    navigateAndClose(navController, onClose, Routes.COUPONS)
                }
                DrawerItem(Icons.Filled.CardGiftcard, "Refer & Earn") {
                    navigateAndClose(navController, onClose, Routes.REFER_EARN)
                }
                DrawerItem(Icons.Filled.NotificationsNone, "Notifications") {
                    navigateAndClose(navController, onClose, Routes.NOTIFICATIONS)
                }

                HorizontalDivider(Modifier.padding(vertical = 8.dp))

                DrawerItem(Icons.Filled.HelpOutline, "Help & Support") {
                    navigateAndClose(navController, onClose, Routes.SUPPORT)
                }
                DrawerItem(Icons.Filled.QuestionAnswer, "FAQ") {
                    // The four rows in this group that use openUrlAndClose leave the app for a
                    // viewer of the URL instead of using the nav graph.
                    openUrlAndClose(context, onClose, "$SITE_BASE_URL/faq")
                }
                DrawerItem(Icons.Filled.Info, "About Us") {
                    openUrlAndClose(context, onClose, "$SITE_BASE_URL/about")
                }
                DrawerItem(Icons.Filled.PrivacyTip, "Privacy Policy") {
                    openUrlAndClose(context, onClose, "$SITE_BASE_URL/privacy")
                }
                DrawerItem(Icons.Filled.Gavel, "Terms & Conditions") {
                    openUrlAndClose(context, onClose, "$SITE_BASE_URL/terms")
                }

                HorizontalDivider(Modifier.padding(vertical = 8.dp))

                DrawerItem(Icons.Filled.Settings, "Settings") {
                    navigateAndClose(navController, onClose, Routes.SETTINGS)
                }
                // LogoutAction ends the session on the server and here, clears the cart, then
                // closes the drawer and hands over to onLoggedOut.
                DrawerItem(Icons.Filled.Logout, "Logout", tint = Danger, onClick = LogoutAction(scope, container, onClose, onLoggedOut))
            }
        }
    }
}

/** Navigates to the given route and closes the drawer. */
internal fun navigateAndClose(
    navController: NavHostController,
    onClose: () -> Unit,
    route: String,
) {
    // launchSingleTop stops a second copy of the destination from being pushed when that route is
    // already at the top of the back stack, so tapping the same row twice adds only one entry.
    // Navigation is started before onClose runs.
    navController.navigate(route) { launchSingleTop = true }
    onClose()
}

internal fun openUrlAndClose(context: Context, onClose: () -> Unit, url: String) {
    // ACTION_VIEW with a web URI lets the system choose an app to show the page. If no installed
    // app can handle the intent, startActivity throws ActivityNotFoundException, and in that case
    // onClose is not reached.
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    onClose()
}

/**
 * One tappable row with an icon and a label. The icon uses the brand colour unless a tint is
 * passed, as the Logout row does with Danger.
 */
@Composable
private fun DrawerItem(
    icon: ImageVector,
    label: String,
    tint: Color = BrandGreen,
    onClick: () -> Unit,
) {
    // clickable is applied before padding, so the whole padded row, not just the icon and text,
    // responds to taps and shows the ripple.
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = onClick)
            .padding(horizontal = 20.dp, vertical = 13.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // contentDescription is null because the label next to the icon already describes the row
        // to accessibility services.
        Icon(icon, contentDescription = null, modifier = Modifier.size(21.dp), tint = tint)
        Spacer(Modifier.width(18.dp))
        // Labels share one text style and colour; only the icon tint varies between rows.
        Text(label, style = MaterialTheme.typography.bodyLarge)
    }
}
