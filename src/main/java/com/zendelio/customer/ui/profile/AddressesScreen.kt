/*
 * Shows the customer's saved delivery addresses under a top bar with back and add actions,
 * fetching them from the app container's address repository when the screen first appears. Two
 * remembered holders carry the state: the address list and a loading flag that starts true and is
 * cleared once the first reload finishes. The body therefore moves from a spinner to an empty
 * state or a lazy list of cards. Each card shows a Default badge or a Set default button, plus
 * Remove; those handlers come from DefaultAddressClick and RemoveAddressClick, which are given the
 * scope, container, address and list holder so they can update the shown list.
 */
package com.zendelio.customer.ui.profile

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.TextButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.zendelio.customer.AppContainer
import com.zendelio.customer.data.remote.dto.AddressDto
import com.zendelio.customer.ui.components.EmptyState
import com.zendelio.customer.ui.theme.BrandGreen
import com.zendelio.customer.util.rememberAppContainer
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddressesScreen(onBack: () -> Unit, onAddNew: () -> Unit) {
    val container = rememberAppContainer()
    val scope = rememberCoroutineScope()
    // The list starts empty, so the loading flag is what keeps the empty state hidden until the
    // first fetch has returned.
    val addresses = remember { mutableStateOf<List<AddressDto>>(emptyList()) }
    val loading = remember { mutableStateOf(true) }

    // Keyed on Unit, this runs once when the screen enters composition and not on recomposition.
    // The loading flag is cleared only after the suspending reload returns.
    LaunchedEffect(Unit) {
        reload(container, addresses)
        loading.value = false
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("My addresses") },
                navigationIcon = {
                    IconButton(onClick = onBack) { Icon(Icons.Filled.ArrowBack, "Back") }
                },
                actions = {
                    IconButton(onClick = onAddNew) { Icon(Icons.Filled.Add, "Add address") }
                }
            )
        }
    ) { padding ->
        when {
            // Branch order matters: loading is checked first, because the list is also empty
            // before the fetch completes.
            loading.value -> Box(Modifier.padding(padding).fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = BrandGreen)
            }
            addresses.value.isEmpty() -> EmptyState(
                icon = Icons.Filled.LocationOn,
                title = "No saved addresses",
                caption = "Add a delivery address to get started.",
                modifier = Modifier.padding(padding),
                actionLabel = "Add address",
                onAction = onAddNew
            )
            else -> LazyColumn(
                modifier = Modifier.padding(padding).fillMaxSize(),
                contentPadding = PaddingValues(16.dp),
                verticalArrangement = Arrangement.spacedBy(10.dp)
            ) {
                // Keying by id keeps each card's identity across list replacements; ids must be
                // unique within the list, since a lazy list rejects duplicate keys.
                items(addresses.value, key = { it.id }) { addr ->
                    Card(
                        modifier = Modifier.fillMaxWidth(),
                        colors = CardDefaults.cardColors(containerColor = MaterialTheme.colorScheme.surfaceVariant),
                        shape = RoundedCornerShape(14.dp)
                    ) {
                        Column(Modifier.padding(14.dp)) {
                            // The label is the title unless it is null or empty. For example,
                            // label "Home" gives the title "Home" with the address line below,
                            // while label "" turns into null and the address line becomes the
                            // title.
                            Text(addr.label?.ifEmpty { null } ?: addr.addressLine, style = MaterialTheme.typography.titleMedium)
                            // The address line goes below a non-empty label; when the label is
                            // null or empty the title already shows it.
                            if (!addr.label.isNullOrEmpty()) {
                                Text(addr.addressLine, style = MaterialTheme.typography.bodySmall)
                            }
                            // A null city renders as an empty text line, which still takes its row
                            // in the column.
                            Text(
                                addr.city.orEmpty(),
                                style = MaterialTheme.typography.bodySmall
                            )
                            // The default address gets a badge instead of a button, so only
                            // non-default addresses can be made default from here.
                            if (addr.isDefault) {
                                Box(
                                    modifier = Modifier
                                        .padding(top = 6.dp)
                                        .background(BrandGreen, RoundedCornerShape(8.dp))
                                        .padding(horizontal = 10.dp, vertical = 2.dp)
                                ) {
                                    Text("Default", color = Color.White, fontWeight = FontWeight.SemiBold,
                                        style = MaterialTheme.typography.labelSmall)
                                }
                            } else {
                                OutlinedButton(
                                    onClick = DefaultAddressClick(scope, container, addr, addresses),
                                    modifier = Modifier.padding(top = 8.dp)
                                ) { Text("Set default") }
                            }
                            // Remove is offered on every card, including the default one.
                            TextButton(onClick = RemoveAddressClick(scope, container, addr, addresses)) { Text("Remove") }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Replaces the whole list with the repository result rather than merging into it. A failed result
 * becomes an empty list, so an error looks the same as having no saved addresses and shows the
 * empty state.
 */
internal suspend fun reload(container: AppContainer, state: MutableState<List<AddressDto>>) {
    state.value = container.addressRepository.list().getOrDefault(emptyList())
}
