/*
 * Backs the address setup screen with two independent flows. checkServiceability asks the
 * repository which store covers a coordinate and exposes true, false or unknown. saveAddress
 * validates the line, sets Loading, then ends in Success with the created address or Error with a
 * user-facing message. Saving neither waits for nor requires a serviceability result.
 */
package com.zendelio.customer.ui.address

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendelio.customer.data.remote.dto.AddressBody
import com.zendelio.customer.data.remote.dto.AddressDto
import com.zendelio.customer.data.remote.toUserMessage
import com.zendelio.customer.data.repository.AddressRepository
import com.zendelio.customer.util.UiState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AddressViewModel(
    private val repository: AddressRepository,
) : ViewModel() {

    /**
     * The state starts as Idle, so the button shows its label until the first save attempt.
     */
    private val _saveState = MutableStateFlow<UiState<AddressDto>>(UiState.Idle)
    val saveState: StateFlow<UiState<AddressDto>> = _saveState.asStateFlow()

    /**
     * Result of the last [checkServiceability] call. `null` until checked or
     * when the check fails.
     */
    private val _serviceable = MutableStateFlow<Boolean?>(null)
    val serviceable: StateFlow<Boolean?> = _serviceable.asStateFlow()

    /**
     * Each call launches a separate coroutine and earlier ones are not cancelled. With overlapping
     * checks, the last one to finish sets the value.
     */
    fun checkServiceability(lat: Double, lng: Double) {
        viewModelScope.launch {
            repository.resolveStore(lat, lng)
                .onSuccess { _serviceable.value = it.serviceable }
                .onFailure { _serviceable.value = null }
        }
    }

    fun saveAddress(addressLine: String, landmark: String?, city: String?, lat: Double, lng: Double) {
        // A whitespace-only line such as "  " counts as blank. It errors immediately, with no
        // network call and no Loading step.
        if (addressLine.isBlank()) {
            _saveState.value = UiState.Error("Enter your full address.")
            return
        }
        _saveState.value = UiState.Loading
        viewModelScope.launch {
            // The label is always "home" and isDefault is always true, so every address saved here
            // is sent as the default home address.
            repository.add(
                AddressBody(
                    label = "home",
                    addressLine = addressLine,
                    landmark = landmark,
                    city = city,
                    lat = lat,
                    lng = lng,
                    isDefault = true,
                ),
            )
                .onSuccess { _saveState.value = UiState.Success(it) }
                .onFailure { _saveState.value = UiState.Error(it.toUserMessage()) }
        }
    }
}
