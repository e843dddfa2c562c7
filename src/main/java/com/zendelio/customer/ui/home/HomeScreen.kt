/*
 * Builds the home tab. It has a top bar showing where orders go, the bottom tab bar, and a
 * two-column grid whose single full-width item holds all home sections. HomeViewModel builds the
 * home state from the catalog, address, cart and auth repositories. Cart contents and wishlist ids
 * come from app-wide holders in the container, shared with other screens. A category tapped inside
 * the sections is reported by writing selectedCategory, which an effect here turns into navigation
 * and then clears.
 */
package com.zendelio.customer.ui.home

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import com.zendelio.customer.data.remote.dto.CategoryDto
import com.zendelio.customer.navigation.Routes
import com.zendelio.customer.ui.components.BottomNavBar
import com.zendelio.customer.ui.components.NavigationIcon
import com.zendelio.customer.ui.theme.BrandGreenDark
import com.zendelio.customer.util.rememberAppContainer
import com.zendelio.customer.util.vmFactory

/**
 * Home tab: the delivery address in the top bar (or a prompt to set one), then the search bar,
 * delivery banner, banners, product rows and categories of HomeScreenItemContent.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(navController: NavHostController, openDrawer: () -> Unit) {
    val container = rememberAppContainer()
    // The factory runs only when no HomeViewModel exists yet for this owner, so the container's
    // repositories are captured once.
    val viewModel: HomeViewModel = viewModel(factory = vmFactory {
        HomeViewModel(container.catalogRepository, container.addressRepository, container.cartRepository, container.authRepository)
    })
    // state, cartItems and wishlistIds stay as State objects rather than being unwrapped with by.
    // They are passed down as is, and the values are read where the children use them.
    val state = viewModel.state.collectAsState()
    val cartItems = container.cartState.items.collectAsState()
    val wishlistIds = container.wishlistManager.productIds.collectAsState()
    // A one-shot navigation signal shared with HomeScreenItemContent; null means nothing is
    // pending.
    val selectedCategory = remember { mutableStateOf<CategoryDto?>(null) }

    // Loads each time home is shown, so coming back shows the current default address.
    LaunchedEffect(Unit) { viewModel.load() }

    // A category tapped in the row leads to its products.
    LaunchedEffect(selectedCategory.value) {
        // Clearing the value before navigating re-keys this effect with null, which returns at
        // once. Without the reset, tapping the same category again after coming back would leave
        // the key unchanged and would not navigate.
        val category = selectedCategory.value ?: return@LaunchedEffect
        selectedCategory.value = null
        navController.navigate(Routes.categoryProducts(category.id, category.name))
    }

    Scaffold(
        topBar = {
            TopAppBar(
                navigationIcon = { NavigationIcon(openDrawer) },
                title = {
                    val home = state.value
                    Column {
                        Text("Deliver to", style = MaterialTheme.typography.labelMedium)
                        // needsAddress wins. Otherwise the address line shows, or an empty string
                        // while deliveryAddress is null.
                        if (home.needsAddress) {
                            Text(
                                "Set your delivery address",
                                color = BrandGreenDark,
                                style = MaterialTheme.typography.titleSmall,
                                modifier = Modifier.clickable { navController.navigate(Routes.ADDRESS_SETUP) },
                            )
                        } else {
                            Text(
                                home.deliveryAddress?.addressLine.orEmpty(),
                                style = MaterialTheme.typography.titleSmall,
                                maxLines = 1,
                                overflow = TextOverflow.Ellipsis,
                            )
                        }
                    }
                },
            )
        },
        bottomBar = { BottomNavBar(navController, Routes.HOME) },
    ) { padding ->
        LazyVerticalGrid(
            columns = GridCells.Fixed(2),
            modifier = Modifier.padding(padding).fillMaxSize(),
            contentPadding = PaddingValues(horizontal = 16.dp),
        ) {
            // One item spans every column, so all sections render at full width. The grid adds
            // only the 16dp horizontal padding.
            item(span = { GridItemSpan(maxLineSpan) }) {
                HomeScreenItemContent(state, navController, cartItems, wishlistIds, container, selectedCategory)
            }
        }
    }
}
