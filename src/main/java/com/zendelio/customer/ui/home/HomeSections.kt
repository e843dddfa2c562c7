/*
 * Holds stateless building blocks for the home sections: a delivery-time banner, a banner
 * carousel, titled product rows and an outlined icon tile for categories. Each takes plain data
 * and callbacks. Product rows take their item content from ProductRowItemLambda, built from the
 * row's products, the current cart and wishlist, and the four product callbacks.
 */
package com.zendelio.customer.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Bolt
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import coil.compose.AsyncImage
import com.zendelio.customer.data.remote.dto.BannerDto
import com.zendelio.customer.data.remote.dto.CartItemDto
import com.zendelio.customer.data.remote.dto.ProductDto
import com.zendelio.customer.ui.theme.BrandGreen
import com.zendelio.customer.ui.theme.BrandGreenDark
import com.zendelio.customer.ui.theme.BrandGreenSoft
import com.zendelio.customer.util.categoryIcon
import com.zendelio.customer.util.storageUrl

/** The delivery promise: the store's ETA for the delivery address, when one is known. */
@Composable
internal fun DeliverySlotBanner(etaMinutes: Int?) {
    Row(
        Modifier.fillMaxWidth().clip(RoundedCornerShape(14.dp)).background(BrandGreenSoft).padding(14.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Icons.Filled.Bolt, contentDescription = null, tint = BrandGreenDark)
        Spacer(Modifier.width(10.dp))
        // A null ETA shows the generic line. A value of 25 shows "Delivery in 25 minutes", and
        // zero or negative values print as they are.
        Text(
            if (etaMinutes != null) "Delivery in $etaMinutes minutes" else "Express delivery to your door",
            color = BrandGreenDark,
            style = MaterialTheme.typography.titleSmall,
        )
    }
}

/**
 * Cards are 280 by 130dp with a green fill behind the image, and the green shows until the image
 * draws. Banner ids key the row, so they must be unique.
 */
@Composable
internal fun BannerCarousel(banners: List<BannerDto>) {
    LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
        items(banners, key = { it.id }) { banner ->
            Box(Modifier.width(280.dp).height(130.dp).clip(RoundedCornerShape(18.dp)).background(BrandGreen)) {
                // The image is cropped to fill the card. The title is placed after it in the Box,
                // so it draws on top at the bottom-start corner.
                AsyncImage(storageUrl(banner.image), contentDescription = null, Modifier.fillMaxWidth().height(130.dp), contentScale = ContentScale.Crop)
                Text(
                    banner.title,
                    color = Color.White,
                    style = MaterialTheme.typography.titleMedium,
                    modifier = Modifier.align(Alignment.BottomStart).padding(14.dp),
                )
            }
        }
    }
}

/** A titled horizontal row of product cards. */
@Composable
internal fun ProductRowSection(
    title: String,
    products: List<ProductDto>,
    cartItems: Map<Long, CartItemDto>,
    wishlistIds: Set<Long>,
    onProductClick: (ProductDto) -> Unit,
    onIncrement: (ProductDto) -> Unit,
    onDecrement: (ProductDto) -> Unit,
    onToggleFavorite: (ProductDto) -> Unit,
) {
    Column {
        Spacer(Modifier.height(18.dp))
        Text(title, style = MaterialTheme.typography.titleSmall)
        Spacer(Modifier.height(10.dp))
        // Not remembered, so a new ProductRowItemLambda is built from the current arguments on
        // every recomposition of this section.
        val row = ProductRowItemLambda(products, cartItems, wishlistIds, onProductClick, onIncrement, onDecrement, onToggleFavorite)
        LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // Items are addressed by index, with the product id as key. Repeated product ids
            // within one row make LazyRow throw.
            items(products.size, key = { products[it].id }, itemContent = row.content)
        }
    }
}

/** A rounded tile with the category's icon, for categories without an image. */
@Composable
internal fun BorderAvatar(name: String, size: Dp) {
    // clip and border use the same 18dp shape, so the 1dp outline follows the clipped corners. The
    // icon is half the tile, for example 32dp in a 64dp tile.
    Box(
        Modifier.size(size).clip(RoundedCornerShape(18.dp)).border(1.dp, BrandGreenSoft, RoundedCornerShape(18.dp)),
        contentAlignment = Alignment.Center,
    ) {
        Icon(categoryIcon(name), contentDescription = null, Modifier.size(size / 2), tint = BrandGreenDark)
    }
}
