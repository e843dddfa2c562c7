/*
 * Loads the category tree once from the catalog repository and lists each top-level category,
 * followed by its direct children indented, in one scrolling column. While the tree is still null
 * a centred spinner is shown. A failed load falls back to an empty list, so a failure and an empty
 * catalog look the same. Every row, at either level, opens that category's product list through
 * the shared open callback. CategoryRow draws each row, preferring the stored image and falling
 * back to an icon chosen from the name.
 */
package com.zendelio.customer.ui.category

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import coil.compose.AsyncImage
import com.zendelio.customer.data.remote.dto.CategoryDto
import com.zendelio.customer.navigation.Routes
import com.zendelio.customer.ui.components.BottomNavBar
import com.zendelio.customer.ui.components.NavigationIcon
import com.zendelio.customer.ui.theme.BrandGreenDark
import com.zendelio.customer.util.categoryIcon
import com.zendelio.customer.util.rememberAppContainer
import com.zendelio.customer.util.storageUrl

/** The category tree: each top-level category with its children under it. A tap opens its products. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CategoriesScreen(navController: NavHostController, openDrawer: () -> Unit) {
    val container = rememberAppContainer()
    // null means still loading. An empty list means loaded with nothing, or failed, and renders an
    // empty column rather than the spinner.
    var tree by remember { mutableStateOf<List<CategoryDto>?>(null) }
    // Keyed on Unit, so the fetch runs once per entry into composition. getOrDefault discards any
    // failure, so no error is ever shown.
    LaunchedEffect(Unit) { tree = container.catalogRepository.categories().getOrDefault(emptyList()) }
    // The same lambda serves parents and children. For example, a category with id 7 named Dairy
    // navigates to Routes.categoryProducts(7, "Dairy").
    val open: (CategoryDto) -> Unit = { navController.navigate(Routes.categoryProducts(it.id, it.name)) }

    Scaffold(
        topBar = { TopAppBar(title = { Text("Categories") }, navigationIcon = { NavigationIcon(openDrawer) }) },
        bottomBar = { BottomNavBar(navController, Routes.CATEGORIES) },
    ) { padding ->
        val categories = tree
        // The local copy of tree lets Kotlin smart-cast it to non-null below. The early
        // return@Scaffold skips the list while loading.
        if (categories == null) {
            Column(Modifier.padding(padding).fillMaxSize(), Arrangement.Center, Alignment.CenterHorizontally) {
                CircularProgressIndicator()
            }
            return@Scaffold
        }
        LazyColumn(Modifier.padding(padding).fillMaxSize(), contentPadding = PaddingValues(16.dp)) {
            // Each lazy item is a whole top-level category plus all its children, so one key
            // covers the group. Top-level ids must be unique, or LazyColumn throws on the repeated
            // key.
            items(categories, key = { it.id }) { top ->
                CategoryRow(top, topLevel = true, open)
                top.children.forEach { child -> CategoryRow(child, topLevel = false, open, Modifier.padding(start = 24.dp)) }
            }
        }
    }
}

/**
 * One tappable row: a 40dp image or icon, a 14dp gap, then the name. topLevel changes only the
 * text style.
 */
@Composable
private fun CategoryRow(category: CategoryDto, topLevel: Boolean, onClick: (CategoryDto) -> Unit, modifier: Modifier = Modifier) {
    Row(
        modifier.fillMaxWidth().clickable { onClick(category) }.padding(vertical = 10.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // When storageUrl returns null the name-based icon is drawn instead, tinted to match the
        // brand.
        val image = storageUrl(category.image)
        if (image != null) {
            AsyncImage(image, contentDescription = null, Modifier.size(40.dp).clip(MaterialTheme.shapes.small), contentScale = ContentScale.Crop)
        } else {
            Icon(categoryIcon(category.name), contentDescription = null, Modifier.size(40.dp), tint = BrandGreenDark)
        }
        Spacer(Modifier.width(14.dp))
        Text(category.name, style = if (topLevel) MaterialTheme.typography.titleMedium else MaterialTheme.typography.bodyLarge)
    }
}
