package com.zendelio.customer.navigation

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zendelio.customer.data.remote.dto.AddressDto
import com.zendelio.customer.util.rememberAppContainer
import kotlinx.coroutines.launch

/** Picks the delivery address: a saved one becomes the default, or a new one is located. */
@Composable
fun SelectAddressScreen(onSearchLocation: () -> Unit, onUseCurrentLocation: () -> Unit, onAddressConfirmed: () -> Unit) {
    val container = rememberAppContainer()
    val scope = rememberCoroutineScope()
    var addresses by remember { mutableStateOf<List<AddressDto>>(emptyList()) }
    LaunchedEffect(Unit) { addresses = container.addressRepository.list().getOrDefault(emptyList()) }
    Column(Modifier.padding(16.dp)) {
        Text("Select delivery address", style = MaterialTheme.typography.titleLarge)
        OutlinedButton(onClick = onUseCurrentLocation, Modifier.fillMaxWidth().padding(top = 12.dp)) { Text("Use current location") }
        OutlinedButton(onClick = onSearchLocation, Modifier.fillMaxWidth()) { Text("Search for a location") }
        addresses.forEach { address ->
            Text(
                address.addressLine,
                Modifier.fillMaxWidth().clickable {
                    scope.launch { container.addressRepository.makeDefault(address.id).onSuccess { onAddressConfirmed() } }
                }.padding(vertical = 12.dp),
            )
        }
    }
}
