package com.zendelio.customer.ui.address

import androidx.compose.runtime.MutableState

/** Updates the address line state from the address text field. */
internal fun addressLineSetter(addressLine: MutableState<String>): (String) -> Unit = {
    addressLine.value = it
}
