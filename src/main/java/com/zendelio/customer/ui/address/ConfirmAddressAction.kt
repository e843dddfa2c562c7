package com.zendelio.customer.ui.address

import androidx.compose.runtime.MutableState
import com.google.maps.android.compose.CameraPositionState

/** Saves the address at the current map camera target. */
internal fun confirmAddressAction(
    cameraPositionState: CameraPositionState,
    viewModel: AddressViewModel,
    addressLineState: MutableState<String>,
    landmarkState: MutableState<String>,
    geocodedCityState: MutableState<String>,
): () -> Unit = {
    val target = cameraPositionState.position.target
    viewModel.saveAddress(
        addressLine = addressLineState.value,
        landmark = landmarkState.value.ifBlank { null },
        city = geocodedCityState.value.ifBlank { null },
        lat = target.latitude,
        lng = target.longitude,
    )
}
