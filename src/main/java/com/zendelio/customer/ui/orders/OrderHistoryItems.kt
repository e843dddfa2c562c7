/*
 * Renders orders as tappable rows in a lazy list, each showing the order number, a status badge
 * and the total. Tapping a row opens that order's detail screen. The class is itself a function
 * over LazyListScope, so an instance can be passed where list content is expected. Its invoke adds
 * one item per order.
 */
package com.zendelio.customer.ui.orders

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.zendelio.customer.navigation.Routes

import com.zendelio.customer.data.remote.dto.OrderDto
import com.zendelio.customer.ui.theme.BrandGreenDark
import com.zendelio.customer.ui.theme.BrandGreenSoft

internal class OrderHistoryItems(
    private val filtered: List<OrderDto>,
    private val navController: NavHostController,
) : (LazyListScope) -> Unit {

    override fun invoke(listScope: LazyListScope) {
        listScope.apply {
            // Items are keyed by order id so each row's state stays with its order when the list
            // changes; keys must be unique, so two orders with the same id cannot both be shown.
            items(
                filtered.size,
                key = { idx -> filtered[idx].id },
            ) { idx ->
                val order = filtered[idx]
                // Clip comes before background and clickable so the fill and ripple follow the
                // rounded shape; padding comes last so the padded area is also tappable.
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .clip(MaterialTheme.shapes.medium)
                        .background(MaterialTheme.colorScheme.surface)
                        .clickable {
                            // Each row captures its own order, so a tap opens the order it shows.
                            navController.navigate(Routes.orderDetail(order.id))
                        }
                        .padding(16.dp),
                    horizontalArrangement = Arrangement.SpaceBetween,
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Column {
                        Text(order.orderNumber, style = MaterialTheme.typography.titleSmall)
                        Spacer(Modifier.height(4.dp))
                        // Status badge: underscores become spaces, first letter capitalised
                        Box(
                            modifier = Modifier
                                .clip(RoundedCornerShape(50))
                                .background(BrandGreenSoft)
                                .padding(horizontal = 8.dp, vertical = 3.dp),
                        ) {
                            // For example, out_for_delivery is shown as Out for delivery.
                            Text(
                                order.status.replace('_', ' ').replaceFirstChar { it.uppercase() },
                                color = BrandGreenDark,
                                style = MaterialTheme.typography.labelSmall,
                            )
                        }
                    }
                    // The total is printed without number formatting, exactly as its value
                    // converts to text.
                    Text("₹${order.total}", style = MaterialTheme.typography.titleMedium)
                }
            }
        }
    }
}
