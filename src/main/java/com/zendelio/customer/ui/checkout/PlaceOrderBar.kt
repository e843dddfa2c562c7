/*
 * Shows the checkout subtotal and a place-order button. Both are driven wholly by CheckoutUiState,
 * and the view model only receives placeOrder taps.
 */
package com.zendelio.customer.ui.checkout

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** The amount and the place-order button, disabled while placing, with the last error above. */
@Composable
fun PlaceOrderBar(state: CheckoutUiState, viewModel: CheckoutViewModel) {
    Column(Modifier.padding(16.dp)) {
        state.error?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodySmall) }
        Row(verticalAlignment = Alignment.CenterVertically) {
            Column(Modifier.weight(1f)) {
                Text("Subtotal", style = MaterialTheme.typography.labelMedium)
                // Formats with two decimals in the default locale. For example, a subtotal of
                // 249.5 shows as 249.50 after the currency sign.
                Text("\u20b9${"%.2f".format(state.subtotal)}", style = MaterialTheme.typography.titleLarge)
            }
            // Disabled while checkout data is loading as well as while an order is being placed,
            // so a tap during either does nothing.
            Button(onClick = { viewModel.placeOrder() }, enabled = !state.placing && !state.loading) {
                if (state.placing) CircularProgressIndicator(Modifier.padding(2.dp)) else Text("Place order")
            }
        }
    }
}
