/*
 * Renders the home feed's top block inside a lazy grid item. It shows a search bar that opens the
 * search route, the delivery slot banner and an optional banner carousel. Below those come product
 * rows for best sellers and featured products, and a horizontal strip of categories. Every piece
 * of data is read from the passed-in State holders through `.value` during composition, so this
 * item recomposes when home, cart or wishlist state changes. User actions flow outward: through
 * navController for navigation, through container's cartState and wishlistManager for cart and
 * wishlist edits, and through selectedCategory for category taps.
 */
package com.zendelio.customer.ui.home

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Search
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import coil.compose.AsyncImage
import com.zendelio.customer.AppContainer
import com.zendelio.customer.data.remote.dto.CartItemDto
import com.zendelio.customer.data.remote.dto.CategoryDto
import com.zendelio.customer.ui.theme.BrandGreenDark
import com.zendelio.customer.navigation.Routes
import com.zendelio.customer.util.storageUrl

/**
 * Declared as a LazyGridItemScope extension, so it can only be called from inside a grid item
 * block; the shown body uses nothing from that receiver.
 */
@Composable
internal fun LazyGridItemScope.HomeScreenItemContent(
    homeState: State<HomeUiState>,
    navController: NavHostController,
    cartItems: State<Map<Long, CartItemDto>>,
    wishlistIds: State<Set<Long>>,
    container: AppContainer,
    selectedCategory: MutableState<CategoryDto?>
) {
    Column {
        // The tap handler sits after clip and background but before the horizontal padding, so the
        // tap area and its ripple follow the rounded 48dp bar, padding included, while the outer
        // vertical padding stays untappable.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 10.dp)
                .height(48.dp)
                .clip(RoundedCornerShape(14.dp))
                .background(MaterialTheme.colorScheme.surfaceVariant)
                .clickable { navController.navigate(Routes.SEARCH) }
                .padding(horizontal = 14.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(Icons.Filled.Search, contentDescription = null, tint = MaterialTheme.colorScheme.onSurfaceVariant)
            Spacer(Modifier.width(10.dp))
            Text(
                "Search fruits and vegetables",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.bodyMedium
            )
        }
        DeliverySlotBanner(homeState.value.etaMinutes)
        // The spacer is inside the check, so an empty banner list leaves no extra 14dp gap.
        if (homeState.value.banners.isNotEmpty()) {
            Spacer(Modifier.height(14.dp))
            BannerCarousel(homeState.value.banners)
        }
        // The pair list fixes the section order; for example, with no best sellers and three
        // featured items, only the "Featured products" row appears.
        val sections = listOf("Best sellers" to homeState.value.bestSellers, "Featured products" to homeState.value.featured)
        // Returning to the forEach label skips just this section, like continue, and does not
        // leave the composable.
        sections.forEach { (title, products) ->
            if (products.isEmpty()) return@forEach
            // Arguments are positional, so the callback order matters: open product detail,
            // increment cart, decrement cart, toggle wishlist, each keyed by product id; the cart
            // map and wishlist set are passed as current snapshots.
            ProductRowSection(
                title,
                products,
                cartItems.value,
                wishlistIds.value,
                { product -> navController.navigate(Routes.productDetail(product.id)) },
                { product -> container.cartState.increment(product.id) },
                { product -> container.cartState.decrement(product.id) },
                { product -> container.wishlistManager.toggle(product.id) }
            )
        }
        Spacer(Modifier.height(18.dp))

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(
                "Categories",
                style = MaterialTheme.typography.titleSmall
            )
            Text(
                "See all",
                style = MaterialTheme.typography.labelMedium,
                color = BrandGreenDark,
                modifier = Modifier.clickable {
                    navController.navigate(Routes.CATEGORIES)
                }
            )
        }
        Spacer(Modifier.height(10.dp))
        LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
            // Keying by category id keeps item identity stable when the list changes; ids must be
            // unique, since duplicate keys make the lazy row throw.
            items(homeState.value.categories, key = { it.id }) { category ->
                Column(
                    modifier = Modifier.clickable {
                        // Tapping a category navigates nowhere; it only writes selectedCategory,
                        // leaving the reaction to whoever observes that state.
                        selectedCategory.value = category
                    }
                ) {
                    // A missing image falls back to BorderAvatar at the same 74dp, so every tile
                    // keeps one size; present image paths are resolved through storageUrl.
                    if (category.image != null) AsyncImage(storageUrl(category.image), contentDescription = null, modifier = Modifier
                        .size(74.dp)
                        .clip(RoundedCornerShape(18.dp)), contentScale = ContentScale.Crop)
                    else BorderAvatar(category.name, size = 74.dp)
                    Spacer(Modifier.height(4.dp))
                    Text(category.name, style = MaterialTheme.typography.labelSmall, maxLines = 1)
                }
            }
        }
        Spacer(Modifier.height(16.dp))
    }
}
