/*
 * Holds the building blocks for an order detail screen: a title that falls back to a generic
 * heading while the order is null, a chat button, and list content that lays out status, address,
 * item lines and charges. All amount rows share one private row layout, with the label on the left
 * and the amount on the right.
 */
package com.zendelio.customer.ui.orders

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Chat
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zendelio.customer.data.remote.dto.OrderDto

@Composable
internal fun OrderDetailTitle(order: OrderDto?) {
    Text(if (order == null) "Order details" else "Order ${order.orderNumber}")
}

@Composable
internal fun ChatAction(onChatClick: () -> Unit) {
    IconButton(onClick = onChatClick) { Icon(Icons.AutoMirrored.Filled.Chat, contentDescription = "Chat") }
}

/** The order's status and address, its lines, then the amounts as the server charged them. */
internal fun LazyListScope.orderItems(order: OrderDto) {
    item {
        Column(Modifier.padding(16.dp)) {
            // Turns a status code into words, so "out_for_delivery" becomes "Out for delivery".
            Text(order.status.replace('_', ' ').replaceFirstChar { it.uppercase() }, style = MaterialTheme.typography.titleMedium)
            Text(order.deliveryAddressLine, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
    // Keys must be unique per line id. Each line total is price times quantity, so a price of
    // "12.50" with quantity 3 prints 37.50. An unparseable price counts as 0.0.
    items(order.items, key = { it.id }) { line ->
        AmountLine("${line.productName} \u00d7 ${line.quantity}", "%.2f".format((line.price.toDoubleOrNull() ?: 0.0) * line.quantity))
    }
    item {
        HorizontalDivider(Modifier.padding(vertical = 8.dp))
        // These charges are shown as the server's strings, not recomputed from the lines above.
        AmountLine("Subtotal", order.subtotal)
        AmountLine("Discount", order.discount)
        AmountLine("Delivery fee", order.deliveryFee)
        AmountLine("Tax", order.tax)
        AmountLine("Total", order.total)
    }
}

@Composable
private fun AmountLine(label: String, amount: String) {
    // The label takes the spare width, so a long name wraps instead of pushing the amount off the
    // row.
    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 4.dp), Arrangement.SpaceBetween) {
        Text(label, Modifier.weight(1f))
        Text("\u20b9$amount")
    }
}
