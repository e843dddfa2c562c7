/*
 * Shows the products whose ids the wishlist manager holds; a tap on a row opens the product, and
 * the bin removes it. The ids come from a state flow, and every change refetches each product from
 * the catalog, keeping only those that load. Rows are drawn from that fetched list, filtered again
 * by the current ids, and an empty state replaces the list when there are no ids.
 */
package com.zendelio.customer.ui.wishlist

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.FavoriteBorder
import androidx.compose.material.icons.outlined.Delete
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zendelio.customer.data.remote.dto.ProductDto
import com.zendelio.customer.ui.components.BackNavigationIcon
import com.zendelio.customer.ui.components.EmptyState
import com.zendelio.customer.util.rememberAppContainer

/** The wishlisted products; a tap opens one, the bin takes it off the list. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun WishlistScreen(onBack: () -> Unit, onProduct: (Long) -> Unit) {
    val container = rememberAppContainer()
    // Changes here drive both the refetch and the row filter below.
    val ids by container.wishlistManager.productIds.collectAsState()
    // Holds the last completed fetch, which can lag behind ids until the effect finishes.
    var products by remember { mutableStateOf<List<ProductDto>>(emptyList()) }
    // The wishlist keeps ids only, so each product is fetched; one that fails to load is left out.
    LaunchedEffect(ids) { products = ids.mapNotNull { container.catalogRepository.product(it).getOrNull() } }

    Scaffold(topBar = { TopAppBar(title = { Text("Wishlist") }, navigationIcon = { BackNavigationIcon(onBack) }) }) { padding ->
        if (ids.isEmpty()) {
            EmptyState(Icons.Filled.FavoriteBorder, "Your wishlist is empty", "Tap the heart on a product to save it here.", Modifier.padding(padding))
            return@Scaffold
        }
        LazyColumn(Modifier.padding(padding), contentPadding = PaddingValues(16.dp)) {
            // Filtering by the current ids hides a removed product at once, while products still
            // holds the previous fetch.
            items(products.filter { it.id in ids }, key = { it.id }) { product ->
                Row(Modifier.fillMaxWidth().clickable { onProduct(product.id) }.padding(vertical = 8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(product.name, style = MaterialTheme.typography.titleSmall)
                        Text("${product.unit}  \u2022  \u20b9${product.sellingPrice}", style = MaterialTheme.typography.bodySmall)
                    }
                    // Removes only the id, and the list updates through the ids flow.
                    IconButton(onClick = { container.wishlistManager.remove(product.id) }) {
                        Icon(Icons.Outlined.Delete, contentDescription = "Remove from wishlist")
                    }
                }
            }
        }
    }
}
