/*
 * Renders one product tile for grids and rows and keeps no state of its own. Quantity, the
 * favourite flag and every action arrive from the caller. A tap on the tile opens the product and
 * the heart toggles the wishlist. The bottom control switches between ADD and a stepper according
 * to quantity. The price row shows the selling price, plus the MRP struck through when the two
 * differ.
 */
package com.zendelio.customer.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.zendelio.customer.data.remote.dto.ProductDto
import com.zendelio.customer.ui.theme.BrandGreen
import com.zendelio.customer.ui.theme.BrandGreenSoft
import com.zendelio.customer.ui.theme.Danger
import com.zendelio.customer.util.storageUrl

/**
 * One product tile: image with the wishlist heart, name, unit and prices, then an ADD button
 * while the product is not in the cart, or a -/+ stepper with its [quantity].
 */
@Composable
fun ProductCard(
    product: ProductDto,
    quantity: Int,
    isFavorite: Boolean,
    onClick: () -> Unit,
    onIncrement: () -> Unit,
    onDecrement: () -> Unit,
    onToggleFavorite: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // clip comes before background and clickable, so the fill and the ripple follow the rounded
    // shape. Padding comes last, so the 10dp inset lies inside the clickable area.
    Column(
        modifier
            .clip(MaterialTheme.shapes.medium)
            .background(MaterialTheme.colorScheme.surface)
            .clickable(onClick = onClick)
            .padding(10.dp),
    ) {
        Box {
            // A full-width, 110dp-high image with a soft green fill that shows in the box until an
            // image is drawn.
            AsyncImage(
                model = storageUrl(product.image),
                contentDescription = product.name,
                contentScale = ContentScale.Crop,
                modifier = Modifier.fillMaxWidth().height(110.dp).clip(MaterialTheme.shapes.small).background(BrandGreenSoft),
            )
            // The heart sits over the image's top-end corner. Its own click handler takes the tap,
            // so toggling the wishlist does not also open the product.
            IconButton(onClick = onToggleFavorite, modifier = Modifier.align(Alignment.TopEnd).size(36.dp)) {
                if (isFavorite) Icon(Icons.Filled.Favorite, "Remove from wishlist", tint = Danger)
                else Icon(Icons.Filled.FavoriteBorder, "Add to wishlist")
            }
        }
        // maxLines = 2 caps long names, and with the default overflow any extra text is clipped
        // without an ellipsis.
        Text(product.name, style = MaterialTheme.typography.titleSmall, maxLines = 2, modifier = Modifier.padding(top = 8.dp))
        Text(product.unit, style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
        Row(verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(6.dp)) {
            Text("\u20b9${product.sellingPrice}", style = MaterialTheme.typography.titleSmall)
            // For example, an MRP of 60 with a selling price of 45 shows 45 next to a
            // struck-through 60. Equal values show only one price.
            if (product.mrp != product.sellingPrice) {
                Text(
                    "\u20b9${product.mrp}",
                    style = MaterialTheme.typography.bodySmall,
                    textDecoration = TextDecoration.LineThrough,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                )
            }
        }
        // Only a quantity of exactly 0 shows ADD, and ADD calls the same onIncrement as the plus
        // button. Any other value, including a negative one, shows the stepper.
        if (quantity == 0) {
            OutlinedButton(onClick = onIncrement, modifier = Modifier.fillMaxWidth().padding(top = 6.dp)) { Text("ADD") }
        } else {
            Row(
                Modifier.fillMaxWidth().padding(top = 6.dp).clip(MaterialTheme.shapes.small).background(BrandGreen),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // The decrement goes straight to the caller. The card returns to ADD only once the
                // quantity it is given becomes 0.
                IconButton(onClick = onDecrement) { Icon(Icons.Filled.Remove, "Decrease quantity", tint = Color.White) }
                Text("$quantity", color = Color.White, style = MaterialTheme.typography.titleSmall)
                IconButton(onClick = onIncrement) { Icon(Icons.Filled.Add, "Increase quantity", tint = Color.White) }
            }
        }
    }
}
