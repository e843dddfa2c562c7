/*
 * Builds the confirm button's row content. The lambda reads saveState.value while composing, so
 * the button switches between spinner and label whenever the save state changes.
 */
package com.zendelio.customer.ui.address

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.size
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zendelio.customer.data.remote.dto.AddressDto
import com.zendelio.customer.util.UiState

/** Confirm button content: a spinner while saving, otherwise the label. */
internal fun saveButtonContent(
    saveState: State<UiState<AddressDto>>,
): @Composable RowScope.() -> Unit = {
    if (saveState.value is UiState.Loading) {
        // The spinner is sized to 20dp and tinted onPrimary.
        CircularProgressIndicator(
            modifier = Modifier.size(20.dp),
            color = MaterialTheme.colorScheme.onPrimary,
        )
    } else {
        // The label is shown for Idle, Success and Error alike, so the user can retry after a
        // failure.
        Text("Confirm & continue")
    }
}
