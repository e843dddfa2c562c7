/*
 * Provides small pieces of the product detail screen: the add-to-cart label with the product's
 * selling price, white plus and minus icons for the quantity stepper, and top-bar icons for back,
 * wishlist and cart. Each piece sets its own content description, except the wishlist slot, where
 * the caller passes the text and the modifier.
 */
package com.zendelio.customer.ui.product

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Favorite
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.filled.Remove
import androidx.compose.material.icons.filled.ShoppingCart
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.zendelio.customer.data.remote.dto.ProductDto
import com.zendelio.customer.ui.theme.Danger

@Composable
internal fun AddToCartLabel(product: ProductDto) {
    // Shows sellingPrice exactly as the DTO holds it, with no number formatting.
    Text("Add to cart  \u2022  \u20b9${product.sellingPrice}")
}

@Composable
internal fun MinusIcon() {
    Icon(Icons.Filled.Remove, contentDescription = "Decrease quantity", tint = Color.White)
}

@Composable
internal fun PlusIcon() {
    Icon(Icons.Filled.Add, contentDescription = "Increase quantity", tint = Color.White)
}

@Composable
internal fun TopBarBackIcon() {
    Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
}

/** A filled red heart when liked, an outline otherwise. */
@Composable
internal fun TopBarWishlistSlot(modifier: Modifier, liked: Boolean, contentDescription: String) {
    // Only the filled heart is tinted. The outline takes the surrounding content colour.
    if (liked) {
        Icon(Icons.Filled.Favorite, contentDescription, modifier, tint = Danger)
    } else {
        Icon(Icons.Filled.FavoriteBorder, contentDescription, modifier)
    }
}

@Composable
internal fun TopBarCartIcon() {
    Icon(Icons.Filled.ShoppingCart, contentDescription = "Add to cart")
}
