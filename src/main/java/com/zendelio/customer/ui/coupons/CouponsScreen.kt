/*
 * Shows a coupons screen whose two tabs switch between two fixed in-memory coupon lists, drawing
 * each coupon as a card and letting the user copy an active coupon's code. CouponsScreen owns the
 * tab index and the snackbar state, and the tab index picks which list feeds the LazyColumn. Each
 * CouponCard gets a copy callback that writes the code to the clipboard at once and then shows a
 * confirmation snackbar from a coroutine. CouponCard keeps no state of its own; it reads the
 * coupon's expired flag to choose colours, strike-through, and whether a copy button appears.
 */
package com.zendelio.customer.ui.coupons

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.LocalOffer
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.IconButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp

import com.zendelio.customer.R
import com.zendelio.customer.ui.theme.BrandGreenDark
import com.zendelio.customer.ui.theme.BrandGreenSoft

import kotlinx.coroutines.launch

/**
 * These entries omit expired, so they rely on DemoCoupon's default for that flag; the flag, not
 * the list a coupon sits in, decides how CouponCard draws it.
 */
private val availableCoupons = listOf(
    DemoCoupon("WELCOME50", "Flat ₹50 off", "On your first order above ₹199"),
    DemoCoupon("FRESH20", "20% off fruits & veggies", "Up to ₹100 off, min order ₹150"),
    DemoCoupon("FREESHIP", "Free delivery", "On orders above ₹99"),
)

/**
 * expired = true is what makes the card grey, struck-through and without a copy button; putting a
 * coupon in this list alone would not do that.
 */
private val expiredCoupons = listOf(
    DemoCoupon("DIWALI100", "Flat ₹100 off", "Festival offer", expired = true),
)

/**
 * Coupons — list of available/expired coupons.
 * Codes are demo placeholders, not validated against a server.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CouponsScreen(onBack: () -> Unit) {
    // The scope is tied to this composition, so snackbar jobs launched from it are cancelled when
    // the screen leaves composition.
    val scope = rememberCoroutineScope()
    val snackbarHostState = remember { SnackbarHostState() }
    val clipboard = LocalClipboardManager.current
    // remember keeps the index across recompositions only; a configuration change or re-entering
    // the screen starts again on the available tab.
    var selectedTab by remember { mutableIntStateOf(0) } // 0 = available, 1 = expired

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(stringResource(R.string.coupons_title)) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(
                            Icons.AutoMirrored.Filled.ArrowBack,
                            stringResource(R.string.back_action),
                        )
                    }
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        Column(modifier = Modifier.padding(padding).fillMaxSize()) {
            TabRow(selectedTabIndex = selectedTab, contentColor = BrandGreenDark) {
                Tab(
                    selected = selectedTab == 0,
                    onClick = { selectedTab = 0 },
                    text = { Text(stringResource(R.string.coupons_tab_available)) },
                )
                Tab(
                    selected = selectedTab == 1,
                    onClick = { selectedTab = 1 },
                    text = { Text(stringResource(R.string.coupons_tab_expired)) },
                )
            }
            // Any value other than 0 falls through to the expired list.
            val coupons = if (selectedTab == 0) availableCoupons else expiredCoupons
            LazyColumn(contentPadding = PaddingValues(16.dp)) {
                // Each item's lambda captures its own coupon, so every card's copy callback copies
                // that card's code and no other.
                items(coupons) { coupon ->
                    CouponCard(
                        coupon = coupon,
                        onCopy = {
                            clipboard.setText(AnnotatedString(coupon.code))
                            scope.launch {
                                // showSnackbar suspends until the snackbar is dismissed, so it
                                // must run in a coroutine; the clipboard write above has already
                                // happened by then, and repeated taps queue their snackbars one
                                // after another.
                                snackbarHostState.showSnackbar("Copied ${coupon.code}")
                            }
                        },
                    )
                    // The spacer sits inside each item, so the last card also gets a 12dp gap on
                    // top of the list's 16dp content padding.
                    Spacer(modifier = Modifier.height(12.dp))
                }
            }
        }
    }
}

@Composable
private fun CouponCard(coupon: DemoCoupon, onCopy: () -> Unit) {
    // Modifier order matters: clip before background makes the fill take the rounded shape, and
    // padding last insets the content inside the coloured area.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .clip(MaterialTheme.shapes.medium)
            .background(if (coupon.expired) MaterialTheme.colorScheme.surfaceVariant else BrandGreenSoft)
            .padding(16.dp),
    ) {
        Row(verticalAlignment = Alignment.CenterVertically) {
            Icon(
                Icons.Filled.LocalOffer,
                contentDescription = null,
                tint = if (coupon.expired) MaterialTheme.colorScheme.onSurfaceVariant else BrandGreenDark,
            )
            Spacer(modifier = Modifier.width(10.dp))
            // weight(1f) gives the text column whatever width is left after the icon and the 10dp
            // spacer, so long descriptions wrap instead of overflowing the row.
            Column(modifier = Modifier.weight(1f)) {
                Text(coupon.title, style = MaterialTheme.typography.titleSmall)
                Text(
                    coupon.description,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
        Spacer(modifier = Modifier.height(12.dp))
        // The code chip uses the same clip, background, padding order, giving a rounded
        // surface-coloured box inside the card.
        Row(
            modifier = Modifier
                .clip(RoundedCornerShape(10.dp))
                .background(MaterialTheme.colorScheme.surface)
                .padding(horizontal = 12.dp, vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // weight(1f) on the code stretches it across the chip, which pushes the copy button to
            // the right edge.
            Text(
                coupon.code,
                style = MaterialTheme.typography.titleSmall,
                textDecoration = if (coupon.expired) TextDecoration.LineThrough else TextDecoration.None,
                modifier = Modifier.weight(1f),
            )
            // Expired cards draw no button, so their onCopy is never called even though
            // CouponsScreen passes one for every coupon.
            if (!coupon.expired) {
                // The explicit 24dp size replaces IconButton's default size, and the 18dp icon is
                // centred inside it.
                IconButton(onClick = onCopy, modifier = Modifier.size(24.dp)) {
                    Icon(
                        painter = painterResource(R.drawable.ic_content_copy),
                        contentDescription = stringResource(R.string.coupon_copy_action),
                        tint = BrandGreenDark,
                        modifier = Modifier.size(18.dp),
                    )
                }
            }
        }
    }
}
