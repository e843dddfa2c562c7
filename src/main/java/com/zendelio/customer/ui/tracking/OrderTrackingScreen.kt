/*
 * Shows one order's live progress: a driver map or a placeholder, an ETA line, a seven-step status
 * checklist, and actions that depend on the current status. The view model is built for this order
 * id from the container's order repository, and the screen recomposes whenever its track state
 * changes. Remembered local flags record whether the map is on, whether the cancel dialog is open
 * and whether a cancel call is running. Cancelling calls the repository from a coroutine tied to
 * this composition and then closes the dialog.
 */
package com.zendelio.customer.ui.tracking

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CheckCircle
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.Button
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.compose.runtime.collectAsState
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.compose.GoogleMap
import com.google.maps.android.compose.Marker
import com.google.maps.android.compose.MarkerState
import com.google.maps.android.compose.rememberCameraPositionState
import com.zendelio.customer.AppContainer
import com.zendelio.customer.data.remote.dto.OrderTrackResponse
import com.zendelio.customer.ui.components.FakeMapPlaceholder
import com.zendelio.customer.ui.theme.BrandGreen
import com.zendelio.customer.ui.theme.BrandGreenDark
import com.zendelio.customer.ui.theme.Danger
import com.zendelio.customer.util.rememberAppContainer
import kotlinx.coroutines.launch

/**
 * The delivery pipeline in order, used by the checklist, where a status's index decides how many
 * steps are ticked. "cancelled" is not listed, so a cancelled order gets index -1 and shows no
 * progress.
 */
internal val statusOrder = listOf(
    "placed", "confirmed", "preparing", "ready_for_pickup",
    "picked_up", "out_for_delivery", "delivered"
)

// Statuses where the customer can still self-cancel.
internal val cancellableStatuses = setOf("placed", "confirmed", "preparing")

/**
 * onDone leaves the screen from the delivered or cancelled state, and onChatClick is wired to both
 * the top bar action and the driver chat button.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OrderTrackingScreen(orderId: Long, onDone: () -> Unit, onChatClick: () -> Unit) {
    val container = rememberAppContainer()
    val scope = rememberCoroutineScope()
    // The factory lambda passes the order repository and orderId into the view model's
    // constructor.
    val vm: TrackingViewModel = viewModel(factory = viewModelFactory {
        initializer { TrackingViewModel(container.orderRepository, orderId) }
    })
    // Every read of track below uses safe calls, so the screen still renders, with no ETA, ticks
    // or actions, while no tracking data is present.
    val track by vm.track.collectAsState()
    // Starts false so the placeholder shows until the config check in the effect below reports
    // maps as enabled.
    var mapEnabled by remember { mutableStateOf(false) }
    var showCancelDialog by remember { mutableStateOf(false) }
    var cancelling by remember { mutableStateOf(false) }

    // Keyed on Unit, so it runs once when the screen enters composition; its result swaps the
    // placeholder for the real map.
    LaunchedEffect(Unit) { mapEnabled = container.appConfigRepository.isMapsEnabled() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("Track Order") },
                actions = { TextButton(onClick = onChatClick) { Text("Chat") } },
            )
        },
    ) { pad ->
        Column(Modifier.padding(pad).fillMaxSize()) {
            // Copied into a local so the delegated state can be smart-cast, as in the ETA check
            // below.
            val t = track
            val dLat = t?.driver?.lat?.toDoubleOrNull()
            val dLng = t?.driver?.lng?.toDoubleOrNull()

            // The initializer puts the starting camera on the driver at zoom 15 when both
            // coordinates parsed; otherwise the map keeps its default position.
            val cam = rememberCameraPositionState {
                if (dLat != null && dLng != null) {
                    position = CameraPosition.fromLatLngZoom(LatLng(dLat, dLng), 15f)
                }
            }
            // Both branches fill the same 280 dp strip, so the content below sits at the same
            // height whichever one shows.
            if (mapEnabled) {
                GoogleMap(
                    modifier = Modifier.fillMaxWidth().height(280.dp),
                    cameraPositionState = cam,
                ) {
                    // The marker's title is the driver name, which may be null.
                    if (dLat != null && dLng != null) {
                        Marker(state = MarkerState(position = LatLng(dLat, dLng)), title = track?.driver?.name)
                    }
                }
            } else {
                FakeMapPlaceholder(modifier = Modifier.fillMaxWidth().height(280.dp))
            }

            Column(Modifier.padding(20.dp)) {
                val eta = t?.etaMinutes
                // A non-null eta implies t is non-null, so t.status can be read without a safe
                // call. The ETA is hidden once the order is delivered.
                if (eta != null && t.status != "delivered") {
                    Text("Arriving in $eta mins", style = MaterialTheme.typography.headlineSmall, color = BrandGreenDark)
                }
                Spacer(Modifier.height(20.dp))

                // indexOf returns -1 for a null, "cancelled" or unknown status. For example,
                // "picked_up" gives 4, so steps 0 to 4 are ticked and step 4 uses the title style.
                val currentIdx = statusOrder.indexOf(t?.status)
                for ((i, status) in statusOrder.withIndex()) {
                    // The currentIdx >= 0 guard leaves every step unticked when the status is not
                    // in the pipeline.
                    val done = currentIdx >= 0 && i <= currentIdx
                    val isCurrent = i == currentIdx
                    Row(Modifier.padding(vertical = 6.dp), verticalAlignment = Alignment.CenterVertically) {
                        Icon(
                            Icons.Filled.CheckCircle, null,
                            modifier = Modifier.size(22.dp),
                            tint = if (done) BrandGreen else MaterialTheme.colorScheme.outlineVariant,
                        )
                        Spacer(Modifier.width(12.dp))
                        // Turns the raw status into a label, so "out_for_delivery" becomes "Out
                        // for delivery".
                        Text(
                            status.replace('_', ' ').replaceFirstChar { it.uppercase() },
                            style = if (isCurrent) MaterialTheme.typography.titleSmall else MaterialTheme.typography.bodyMedium,
                            color = if (done) MaterialTheme.colorScheme.onSurface else MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                    }
                }

                // The driver block needs both a driver name and an order that is neither delivered
                // nor cancelled.
                t?.driver?.name?.let { driverName ->
                    if (t?.status !in setOf("delivered", "cancelled")) {
                        Spacer(Modifier.height(16.dp))
                        Text("$driverName is delivering your order", style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
                        Spacer(Modifier.height(8.dp))
                        OutlinedButton(
                            onClick = onChatClick,
                            modifier = Modifier.fillMaxWidth().height(48.dp),
                            shape = MaterialTheme.shapes.large,
                        ) { Text("Chat with driver") }
                    }
                }

                when {
                    // These cases are checked in order and at most one applies. Statuses such as
                    // "ready_for_pickup", "picked_up" or "out_for_delivery" match none of them, so
                    // no action button shows.
                    t?.status == "delivered" -> {
                        Spacer(Modifier.height(16.dp))
                        Button(
                            onClick = onDone,
                            modifier = Modifier.fillMaxWidth().height(52.dp),
                            shape = MaterialTheme.shapes.large,
                        ) { Text("Done", fontWeight = FontWeight.Bold) }
                    }
                    t?.status == "cancelled" -> {
                        Spacer(Modifier.height(16.dp))
                        Text(
                            "This order was cancelled.",
                            style = MaterialTheme.typography.bodyMedium,
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                        )
                        Spacer(Modifier.height(12.dp))
                        Button(
                            onClick = onDone,
                            modifier = Modifier.fillMaxWidth().height(52.dp),
                            shape = MaterialTheme.shapes.large,
                        ) { Text("Back to Shop") }
                    }
                    // Only placed, confirmed and preparing orders offer cancel, and the button is
                    // disabled while a cancel request is running.
                    t?.status in cancellableStatuses -> {
                        Spacer(Modifier.height(12.dp))
                        OutlinedButton(
                            onClick = { showCancelDialog = true },
                            enabled = !cancelling,
                            modifier = Modifier.fillMaxWidth().height(48.dp),
                            shape = MaterialTheme.shapes.large,
                            border = BorderStroke(1.dp, Danger),
                            colors = ButtonDefaults.outlinedButtonColors(contentColor = Danger),
                        ) { Text("Cancel order") }
                    }
                }
            }
        }
    }

    // The dialog is placed outside the Scaffold so it overlays the whole screen.
    if (showCancelDialog) {
        AlertDialog(
            onDismissRequest = { showCancelDialog = false },
            confirmButton = {
                TextButton(onClick = {
                    cancelling = true
                    scope.launch {
                        // The flags reset only after cancel returns. The checklist and
                        // buttons then follow whatever status the view model's track reports, not
                        // this call.
                        container.orderRepository.cancel(orderId, null)
                        cancelling = false
                        showCancelDialog = false
                    }
                }) { Text("Yes, cancel", color = Danger) }
            },
            dismissButton = {
                TextButton(onClick = { showCancelDialog = false }) { Text("Keep order") }
            },
            title = { Text("Cancel this order?") },
            text = { Text("The merchant won't be charged for it. This can't be undone.") },
        )
    }
}
