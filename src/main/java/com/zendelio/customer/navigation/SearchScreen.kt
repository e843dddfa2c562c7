package com.zendelio.customer.navigation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.SearchOff
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.zendelio.customer.data.remote.dto.ProductDto
import com.zendelio.customer.ui.category.CategoryProductsGridLambda
import com.zendelio.customer.ui.components.BackNavigationIcon
import com.zendelio.customer.ui.components.EmptyState
import com.zendelio.customer.util.rememberAppContainer
import kotlinx.coroutines.launch

/**
 * Product search. A submitted term is kept in the recent searches and its results shown as
 * product cards; while the field is empty the recent terms are listed instead.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SearchScreen(navController: NavHostController) {
    val container = rememberAppContainer()
    val scope = rememberCoroutineScope()
    val recent by container.recentSearchManager.recent.collectAsState()
    val cartItems = container.cartState.items.collectAsState()
    val wishlistIds = container.wishlistManager.productIds.collectAsState()
    var query by remember { mutableStateOf("") }
    // Null until a search has returned for the current query.
    var results by remember { mutableStateOf<List<ProductDto>?>(null) }

    val search: (String) -> Unit = { term ->
        query = term
        container.recentSearchManager.record(term)
        scope.launch { results = container.catalogRepository.search(term.trim()).getOrDefault(emptyList()) }
    }

    Scaffold(topBar = { TopAppBar(title = { Text("Search") }, navigationIcon = { BackNavigationIcon { navController.popBackStack() } }) }) { padding ->
        Column(Modifier.padding(padding).fillMaxSize()) {
            OutlinedTextField(
                value = query,
                onValueChange = { query = it; results = null },
                modifier = Modifier.fillMaxWidth().padding(16.dp),
                placeholder = { Text("Search for products") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(onSearch = { if (query.isNotBlank()) search(query) }),
            )
            val found = results
            when {
                query.isEmpty() -> if (recent.isNotEmpty()) {
                    Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), Arrangement.SpaceBetween, Alignment.CenterVertically) {
                        Text("Recent searches", style = MaterialTheme.typography.titleSmall)
                        TextButton(onClick = { container.recentSearchManager.clear() }) { Text("Clear") }
                    }
                    recent.forEach { term ->
                        Row(Modifier.fillMaxWidth().clickable { search(term) }.padding(horizontal = 16.dp, vertical = 12.dp)) {
                            Icon(Icons.Filled.History, contentDescription = null)
                            Text(term, Modifier.padding(start = 12.dp))
                        }
                    }
                }
                found == null -> Unit
                found.isEmpty() -> EmptyState(Icons.Filled.SearchOff, "No results", "Nothing matches \"$query\". Try another word.")
                else -> LazyVerticalGrid(
                    columns = GridCells.Fixed(2),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                    horizontalArrangement = Arrangement.spacedBy(12.dp),
                    content = CategoryProductsGridLambda(found, { navController.navigate(Routes.productDetail(it)) }, cartItems, wishlistIds, container),
                )
            }
        }
    }
}
