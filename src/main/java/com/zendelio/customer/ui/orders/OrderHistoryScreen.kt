/*
 * Shows the customer's orders under three tabs, fetching the list once and filtering it locally by
 * status. The composable keeps the fetched orders, a loading flag and the selected tab in
 * remembered state. A launched effect fills the orders and clears the flag, and each recomposition
 * re-filters the list for the chosen tab. The body shows a spinner while loading, an empty-state
 * message when the tab has no matches, and otherwise a lazy list whose content comes from
 * OrderHistoryItems.
 */
package com.zendelio.customer.ui.orders

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController

import com.zendelio.customer.data.remote.dto.OrderDto
import com.zendelio.customer.ui.components.BottomNavBar
import com.zendelio.customer.ui.components.EmptyState
import com.zendelio.customer.ui.components.NavigationIcon
import com.zendelio.customer.ui.theme.BrandGreen
import com.zendelio.customer.ui.theme.BrandGreenDark
import com.zendelio.customer.util.rememberAppContainer

/**
 * Statuses counted as in progress for the Active tab; an order whose status is outside this set
 * and is neither "delivered" nor "cancelled" appears under no tab.
 */
internal val activeStatuses = setOf("placed", "confirmed", "preparing", "ready_for_pickup", "picked_up", "out_for_delivery")

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OrderHistoryScreen(navController: NavHostController, onOpenDrawer: () -> Unit) {
    val container = rememberAppContainer()
    // Held with remember, so it survives recomposition but starts empty again whenever the screen
    // re-enters composition, when the effect below fetches it anew.
    var orders by remember { mutableStateOf<List<OrderDto>>(emptyList()) }
    var loading by remember { mutableStateOf(true) }
    var selectedTab by remember { mutableStateOf(OrderTab.ACTIVE) }

    // Keyed on Unit, so the fetch runs once per entry into composition and not on tab switches. A
    // failed result falls back to an empty list through getOrDefault, so an error looks like the
    // empty state, and loading is cleared either way.
    LaunchedEffect(Unit) {
        orders = container.orderRepository.orders().getOrDefault(emptyList())
        loading = false
    }

    // Recomputed on each recomposition; with statuses placed, delivered and cancelled, each tab
    // shows exactly one order.
    val filtered = orders.filter { order ->
        when (selectedTab) {
            OrderTab.ACTIVE -> order.status in activeStatuses
            OrderTab.COMPLETED -> order.status == "delivered"
            OrderTab.CANCELLED -> order.status == "cancelled"
        }
    }
    Scaffold(
        topBar = { TopAppBar(title = { Text("Order History", fontWeight = FontWeight.SemiBold) }, navigationIcon = { NavigationIcon(onOpenDrawer) }) },
        bottomBar = { BottomNavBar(navController, "orders") }
    ) { padding ->
        Column(Modifier.padding(padding).fillMaxSize()) {
            // Both the index and the drawn tabs come from OrderTab order, so reordering the
            // entries moves the highlight along with the tabs.
            TabRow(selectedTabIndex = selectedTab.ordinal, contentColor = BrandGreenDark) {
                OrderTab.entries.forEach { tab ->
                    Tab(
                        selected = selectedTab == tab,
                        onClick = { selectedTab = tab },
                        text = { Text(tab.label, fontWeight = if (selectedTab == tab) FontWeight.Bold else FontWeight.Medium) }
                    )
                }
            }
            when {
                // Checked before emptiness so the initial empty list does not flash the empty
                // state; weight(1f) fills the height left under the tab row.
                loading -> Box(Modifier.weight(1f).fillMaxWidth(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator(color = BrandGreen)
                }
                filtered.isEmpty() -> EmptyState(
                    Icons.Filled.ReceiptLong,
                    when (selectedTab) {
                        OrderTab.ACTIVE -> "No active orders"
                        OrderTab.COMPLETED -> "No completed orders yet"
                        OrderTab.CANCELLED -> "No cancelled orders"
                    },
                    "Orders you place will show up here.",
                    modifier = Modifier.weight(1f).fillMaxWidth()
                )
                else -> LazyColumn(
                    modifier = Modifier.weight(1f).fillMaxWidth(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(10.dp),
                    content = OrderHistoryItems(filtered, navController),
                )
            }
        }
    }
}
