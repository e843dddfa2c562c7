/*
 * Draws the cart control on a product detail screen. When quantity is zero it shows a full-width
 * add-to-cart button; otherwise it shows a green 52dp bar with minus and plus buttons around the
 * count. Each button gets a callable object built from container and productId, so the cart change
 * itself happens in those action objects, not here. The count shown always comes from the quantity
 * argument passed in by the caller.
 */
package com.zendelio.customer.ui.product

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.zendelio.customer.AppContainer
import com.zendelio.customer.data.remote.dto.ProductDto
import com.zendelio.customer.ui.theme.BrandGreen

@Composable
internal fun ProductDetailQuantityContent(quantity: Int, container: AppContainer, productId: Long, current: ProductDto) {
    Box(modifier = Modifier.padding(16.dp)) {
        // Only exactly zero picks the add button; any other value, negative included, shows the
        // counter.
        if (quantity == 0) {
            Button(
                onClick = AddToCartAction(container, productId),
                modifier = Modifier.fillMaxWidth().height(52.dp),
                shape = MaterialTheme.shapes.large
            ) { AddToCartLabel(current) }
        } else {
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .height(52.dp)
                    .clip(MaterialTheme.shapes.large)
                    .background(BrandGreen),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                IconButton(onClick = DecrementAction(container, productId)) { MinusIcon() }
                Text("$quantity in cart", color = Color.White, style = MaterialTheme.typography.titleSmall)
                IconButton(onClick = IncrementAction(container, productId)) { PlusIcon() }
            }
        }
    }
}
