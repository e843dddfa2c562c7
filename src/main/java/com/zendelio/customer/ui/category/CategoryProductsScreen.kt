package com.zendelio.customer.ui.category

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.SearchOff
import androidx.compose.material.icons.filled.Sort
import androidx.compose.material3.AssistChip
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp

import com.zendelio.customer.data.remote.dto.CategoryDto
import com.zendelio.customer.data.remote.dto.ProductDto
import com.zendelio.customer.ui.components.EmptyState
import com.zendelio.customer.ui.components.ShimmerProductGrid
import com.zendelio.customer.util.rememberAppContainer

/**
 * Products of a category. Sibling subcategories show as a chip row so the customer can
 * switch without going back. A search bar opens the search screen, and a sort chip
 * (Popularity/Price-Low-High/Price-High-Low/Name) orders the loaded product list client-side.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CategoryProductsScreen(
    categoryId: Long,
    categoryName: String,
    onBack: () -> Unit,
    onProductClick: (Long) -> Unit,
    onSearchClick: () -> Unit,
) {
    val container = rememberAppContainer()
    val cartItems = container.cartState.items.collectAsState()
    val wishlistIds = container.wishlistManager.productIds.collectAsState()

    // Keyed on the navigation argument, so arriving with a new categoryId resets the selection,
    // while chip taps only change it locally.
    var selectedCategoryId by remember(categoryId) { mutableStateOf(categoryId) }
    var siblingCategories by remember { mutableStateOf<List<CategoryDto>>(emptyList()) }
    var products by remember { mutableStateOf<List<ProductDto>>(emptyList()) }
    var loading by remember { mutableStateOf(true) }
    var sort by remember { mutableStateOf(SortOption.POPULARITY) }
    var sortExpanded by remember { mutableStateOf(false) }

    // Load the category's sibling group once (for the chip row).
    LaunchedEffect(categoryId) {
        val tree = container.catalogRepository.categories().getOrDefault(emptyList())
        siblingCategories = findSiblingGroup(tree, categoryId)
        // Resets any chip picked before the tree finished loading back to the navigated category.
        selectedCategoryId = categoryId
    }

    // Keyed on the selected id, so a chip tap cancels any load still running and starts a new one.
    // Overlapping responses can't overwrite each other.
    LaunchedEffect(selectedCategoryId) {
        // While true, the shimmer replaces the grid and the sort chip is hidden.
        loading = true
        // A failed request becomes an empty list, so errors show the same "Nothing here yet" state
        // as a genuinely empty category.
        products = container.catalogRepository.categoryProducts(selectedCategoryId).getOrDefault(emptyList())
        loading = false
    }

    // Falls back to the navigation name until siblings load, or when the selected id is not in the
    // group.
    val title = siblingCategories.find { it.id == selectedCategoryId }?.name ?: categoryName

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text(title) },
                navigationIcon = {
                    IconButton(onClick = onBack) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "Back")
                    }
                },
            )
        },
    ) { padding ->
        Column(Modifier.padding(padding).fillMaxSize()) {
            // Static search bar: not typeable, the whole bar opens the search screen.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 10.dp)
                    .height(48.dp)
                    .clip(RoundedCornerShape(14.dp))
                    .background(MaterialTheme.colorScheme.surfaceVariant)
                    .clickable { onSearchClick() }
                    .padding(horizontal = 14.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(Icons.Filled.Search, null, tint = MaterialTheme.colorScheme.onSurfaceVariant)
                Spacer(Modifier.width(10.dp))
                Text(
                    "Search for any vegetables...",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }

            // Sibling subcategory chips. Hidden when there is only one so it doesn't
            // render a lone chip. Tapping a chip reloads the grid for that category in place.
            if (siblingCategories.size > 1) {
                LazyRow(
                    contentPadding = PaddingValues(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // Keys must be unique within the row; LazyRow throws if two categories share
                    // an id.
                    items(siblingCategories, key = { it.id }) { category ->
                        FilterChip(
                            selected = category.id == selectedCategoryId,
                            onClick = { selectedCategoryId = category.id },
                            label = { Text(category.name) },
                        )
                    }
                }
                Spacer(Modifier.height(8.dp))
            }

            when {
                loading -> ShimmerProductGrid(Modifier.fillMaxSize())
                // Also reached after a chip switch to a category with no products; the sibling
                // chips stay above it.
                products.isEmpty() -> EmptyState(
                    icon = Icons.Filled.SearchOff,
                    title = "Nothing here yet",
                    caption = "This category doesn't have any products listed right now. Check back soon.",
                )
                else -> {
                    // Sort chip: a single left-aligned chip that opens a dropdown of the
                    // four orderings.
                    Box(Modifier.padding(horizontal = 16.dp, vertical = 4.dp)) {
                        AssistChip(
                            onClick = { sortExpanded = true },
                            label = { Text(sortOptionLabel(sort)) },
                            leadingIcon = {
                                Icon(Icons.Filled.Sort, null, modifier = Modifier.size(18.dp))
                            },
                            shape = RoundedCornerShape(50),
                        )
                        DropdownMenu(
                            expanded = sortExpanded,
                            onDismissRequest = { sortExpanded = false },
                        ) {
                            SortMenuItems(
                                selected = sort,
                                onSortSelected = { sort = it },
                                onDismiss = { sortExpanded = false },
                            )
                        }
                    }
                    // Keyed on both inputs, so it re-sorts only when a new product list arrives or
                    // the option changes, not on cart or wishlist updates.
                    val sorted = remember(products, sort) { sortedByOption(products, sort) }
                    LazyVerticalGrid(
                        columns = GridCells.Fixed(2),
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(16.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                        horizontalArrangement = Arrangement.spacedBy(12.dp),
                        content = CategoryProductsGridLambda(sorted, onProductClick, cartItems, wishlistIds, container),
                    )
                }
            }
        }
    }
}

/**
 * Orders only the products already loaded for this category.
 * [SortOption.POPULARITY] keeps the server order. Price sorts parse
 * [ProductDto.sellingPrice]; unparseable prices sort last (treated as "most expensive"
 * when low→high, "cheapest" when high→low).
 */
internal fun sortedByOption(
    products: List<ProductDto>,
    option: SortOption,
): List<ProductDto> = when (option) {
    // Returns the loaded list unchanged.
    SortOption.POPULARITY -> products // server order
    // Example: prices "3", "abc", "12.5" sort as 3, 12.5, then "abc" (MAX_VALUE).
    SortOption.PRICE_LOW_HIGH -> products.sortedBy { it.sellingPrice.toDoubleOrNull() ?: Double.MAX_VALUE }
    // Unparseable prices tie with real 0.0 prices at the end. The sort is stable, so tied items
    // keep their server order.
    SortOption.PRICE_HIGH_LOW -> products.sortedByDescending { it.sellingPrice.toDoubleOrNull() ?: 0.0 }
    // Lowercasing makes the order case-insensitive, so "apple" comes before "Banana".
    SortOption.NAME -> products.sortedBy { it.name.lowercase() }
}

/**
 * Categories support one subcategory level, so a sibling group is the children of the
 * top-level category whose children contain [categoryId]. If [categoryId] is itself
 * top-level, the whole top level is returned. Returns an empty list for an unknown id.
 */
// Matches by exact id only. If the id isn't found, the caller keeps the name it was
// navigated with.
internal fun findSiblingGroup(
    tree: List<CategoryDto>,
    categoryId: Long,
): List<CategoryDto> {
    // The id is itself top-level, so the whole top level forms the chip row.
    if (tree.any { it.id == categoryId }) return tree
    // Searches only one level down. A deeper id matches nothing and gets the empty list.
    val parent = tree.firstOrNull { cat -> cat.children.any { it.id == categoryId } }
    // When the matched parent has no other children, this list has one entry and the chip row
    // stays hidden.
    return parent?.children ?: emptyList()
}
