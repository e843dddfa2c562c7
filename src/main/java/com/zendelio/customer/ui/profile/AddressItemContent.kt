/*
 * Draws one saved-address row inside a lazy list as a rounded surface card with an uppercased
 * label, an optional default badge, the address line and two actions. Neither action changes state
 * here. Each passes the coroutine scope, container, this row's address and the shared address-list
 * state to a handler factory, and the factory's result becomes the click callback.
 */
package com.zendelio.customer.ui.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.zendelio.customer.AppContainer
import com.zendelio.customer.data.remote.dto.AddressDto
import com.zendelio.customer.ui.theme.BrandGreenDark
import com.zendelio.customer.ui.theme.BrandGreenSoft

import kotlinx.coroutines.CoroutineScope

// One card of the saved addresses list: label, default badge, address line and actions.
@Composable
fun LazyItemScope.AddressItemContent(
    items: List<AddressDto>,
    index: Int,
    scope: CoroutineScope,
    container: AppContainer,
    addresses: MutableState<List<AddressDto>>,
) {
    // index must be in range, or this throws when the row is composed.
    val address = items[index]
    // Modifier order matters: clipping before background gives the fill rounded corners, and
    // padding after background keeps the 16dp inset inside the card colour.
    Row(
        Modifier
            .fillMaxWidth()
            .clip(MaterialTheme.shapes.medium)
            .background(MaterialTheme.colorScheme.surface)
            .padding(16.dp),
        Arrangement.Start,
        Alignment.Top,
    ) {
        // weight(1f) gives the text column all the width the delete button leaves, so long address
        // lines wrap instead of pushing the button off the row.
        Column(Modifier.weight(1f)) {
            Row(verticalAlignment = Alignment.CenterVertically) {
                Text(
                    text = address.label.uppercase(),
                    color = BrandGreenDark,
                    style = MaterialTheme.typography.labelMedium,
                )
                // Only the default address gets the badge.
                if (address.isDefault) {
                    Spacer(Modifier.width(8.dp))
                    // RoundedCornerShape(50) takes a percent, so the badge gets fully rounded pill
                    // ends whatever its height.
                    Box(
                        Modifier
                            .clip(RoundedCornerShape(50))
                            .background(BrandGreenSoft)
                            .padding(horizontal = 8.dp, vertical = 2.dp),
                    ) {
                        Text(
                            "DEFAULT",
                            color = BrandGreenDark,
                            style = MaterialTheme.typography.labelSmall,
                        )
                    }
                }
            }
            Spacer(Modifier.height(4.dp))
            Text(address.addressLine, style = MaterialTheme.typography.bodyMedium)
            // This is the inverse of the badge check, so each card shows either the badge or this
            // button, never both.
            if (!address.isDefault) {
                Spacer(Modifier.height(4.dp))
                // Zero content padding lines the button text up with the address line above it
                // instead of indenting it.
                TextButton(
                    onClick = DefaultAddressClick(scope, container, address, addresses),
                    contentPadding = PaddingValues(0.dp),
                ) {
                    Text("Set as default", style = MaterialTheme.typography.labelMedium)
                }
            }
        }
        // The delete action appears on every row, including the default one, and its handler is
        // rebuilt on each recomposition.
        IconButton(
            onClick = RemoveAddressClick(scope, container, address, addresses),
        ) {
            Icon(Icons.Outlined.Delete, contentDescription = "Remove address")
        }
    }
}
