package com.zendelio.customer.ui.address

import androidx.compose.runtime.MutableState

/** Updates the landmark state from the landmark text field. */
internal fun landmarkSetter(landmark: MutableState<String>): (String) -> Unit = {
    landmark.value = it
}
