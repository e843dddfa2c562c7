/*
 * Builds the home screen's state and publishes it through a read-only flow. `load` fetches
 * catalog, address, cart and profile data one call after another, then asks for a store and
 * delivery estimate for the chosen address. It then writes everything as one new `HomeUiState`.
 */
package com.zendelio.customer.ui.home

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendelio.customer.data.repository.AddressRepository
import com.zendelio.customer.data.repository.AuthRepository
import com.zendelio.customer.data.repository.CartRepository
import com.zendelio.customer.data.repository.CatalogRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class HomeViewModel(
    private val catalogRepository: CatalogRepository,
    private val addressRepository: AddressRepository,
    private val cartRepository: CartRepository,
    private val authRepository: AuthRepository,
) : ViewModel() {

    private val _state = MutableStateFlow(HomeUiState())
    val state: StateFlow<HomeUiState> = _state.asStateFlow()

    fun load() {
        viewModelScope.launch {
            // `copy` keeps the previously shown data visible while the loading flag is on.
            _state.value = _state.value.copy(loading = true)
            // A failed result turns into an empty list, so one failing source never stops the rest
            // from loading.
            val categories = catalogRepository.categories().getOrDefault(emptyList())
            val banners = catalogRepository.banners().getOrDefault(emptyList())
            val bestSellers = catalogRepository.bestSellers().getOrDefault(emptyList())
            val featured = catalogRepository.featured().getOrDefault(emptyList())
            val addresses = addressRepository.list().getOrDefault(emptyList())
            val cart = cartRepository.getCart().getOrDefault(emptyList())
            // The badge counts units, not lines: quantities 2 and 3 give 5.
            val cartCount = cart.sumOf { it.quantity }
            val customerName = authRepository.getProfile().getOrNull()?.name?.takeIf { it.isNotBlank() }

            // A default-flagged address wins; otherwise the first address is used; with none, the
            // value is null.
            val defaultAddress = addresses.firstOrNull { it.isDefault } ?: addresses.firstOrNull()
            // Stays null when there is no address or the store lookup fails.
            val etaMinutes = defaultAddress?.let {
                addressRepository.resolveStore(it.lat.toDouble(), it.lng.toDouble()).getOrNull()?.etaMinutes
            }

            // The state is replaced entirely, so no field from an earlier load survives.
            _state.value = HomeUiState(
                loading = false,
                customerName = customerName,
                categories = categories,
                banners = banners,
                bestSellers = bestSellers,
                featured = featured,
                deliveryAddress = defaultAddress,
                etaMinutes = etaMinutes,
                cartItemCount = cartCount,
                needsAddress = defaultAddress == null
            )
        }
    }
}
