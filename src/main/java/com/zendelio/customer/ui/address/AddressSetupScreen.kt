/*
 * Runs the delivery-address setup screen, where the map camera's centre is the chosen point and
 * the form below is filled in from it. A location lookup moves the camera, and each change of the
 * camera target restarts two effects: a serviceability check in the view model and a debounced
 * reverse geocode that fills the street line and the city caption. The camera target, the address,
 * the landmark and the geocoded city are read only when Save is pressed, and the view model's save
 * state both gates the button and triggers the hand-off. The private helpers below turn Play
 * Services tasks and the platform Geocoder into suspend calls, and they return null or false
 * instead of throwing.
 */
package com.zendelio.customer.ui.address

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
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
import androidx.compose.material.icons.filled.LocationOn
import androidx.compose.material.icons.filled.MyLocation
import androidx.compose.material3.Button
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import androidx.compose.runtime.collectAsState
import com.google.android.gms.location.LocationServices
import com.google.android.gms.location.Priority
import com.google.android.gms.maps.model.CameraPosition
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.tasks.Task
import com.google.maps.android.compose.CameraPositionState
import com.google.maps.android.compose.GoogleMap
import com.zendelio.customer.R
import com.zendelio.customer.ui.components.FakeMapPlaceholder
import com.zendelio.customer.util.UiState
import com.zendelio.customer.util.rememberAppContainer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import java.util.Locale
import kotlin.coroutines.resume

/** Default map centre (Bengaluru), used until a location fix moves the camera. */
private val defaultLocation = LatLng(12.9352, 77.6146)

/**
 * Lets the customer pick a delivery address by moving the map under a fixed centre pin. Jumps to the
 * device's location when permission is granted, prefills the address line by reverse-geocoding the
 * map centre, checks whether the pin is serviceable, and calls [onAddressSaved] once the address is
 * saved. The real GoogleMap is shown when maps are enabled in the app config, a placeholder otherwise.
 */
@Composable
fun AddressSetupScreen(
    onAddressSaved: () -> Unit,
) {
    val container = rememberAppContainer()
    // The initializer runs only when no AddressViewModel exists yet for this owner, so
    // serviceability and save state survive recomposition and configuration changes.
    val vm: AddressViewModel = viewModel(
        factory = viewModelFactory { initializer { AddressViewModel(container.addressRepository) } },
    )
    val saveState by vm.saveState.collectAsState()
    val serviceable by vm.serviceable.collectAsState()

    // Whether the real map should render — read from the app config.
    var mapsEnabled by remember { mutableStateOf(false) }
    // Runs once on entry. Until it assigns a value, mapsEnabled stays false, so the placeholder is
    // drawn first and the real map swaps in afterwards.
    LaunchedEffect(Unit) { mapsEnabled = container.appConfigRepository.isMapsEnabled() }

    // The camera is saved with its Saver, so the chosen point survives recreation. The fields
    // below use plain remember and start empty again; the geocode effect then refills the address
    // from the restored target because the field is blank.
    val cameraPositionState = rememberSaveable(saver = CameraPositionState.Saver) {
        CameraPositionState().apply {
            position = CameraPosition.fromLatLngZoom(defaultLocation, 15f)
        }
    }
    var address by remember { mutableStateOf("") }
    var landmark by remember { mutableStateOf("") }
    // Caption text from the last geocode and sent as the city on save. It becomes null whenever
    // the latest geocode finds nothing.
    var geocodedCity by remember { mutableStateOf<String?>(null) }
    // The street line last prefilled from the map, so a manual edit to `address` isn't overwritten
    // by a later drag of the pin.
    var lastAutoAddress by remember { mutableStateOf<String?>(null) }

    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    var locating by remember { mutableStateOf(false) }
    var locationError by remember { mutableStateOf<String?>(null) }
    // Taken from the system once on first composition. Later changes come only from the permission
    // result callback.
    var hasLocationPermission by remember { mutableStateOf(context.hasAnyLocationPermission()) }

    // Moves the camera to the device's location; ignored while a lookup is already running.
    fun locate() {
        // The flag stops a second lookup from starting while one runs, for example on a repeated
        // tap or when the entry effect and a permission result both call this.
        if (locating) return
        locating = true
        locationError = null
        // The lookup runs in the screen's scope. Moving the camera inside it restarts the
        // target-keyed effects, so serviceability and the prefill follow with no extra call.
        scope.launch {
            val found = moveToCurrentLocation(context, cameraPositionState)
            if (!found) {
                locationError =
                    "Couldn't get your location. Check that location is turned on, or move the map to your address."
            }
            // Cleared whether the lookup succeeded or failed, so the button label and spinner
            // return to their idle state.
            locating = false
        }
    }

    // The callback sets the permission flag and then either starts a lookup or shows the denial
    // message. Any single grant counts, so coarse location alone is enough to try a lookup.
    val permissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(),
    ) { grants ->
        hasLocationPermission = grants.values.any { it }
        if (hasLocationPermission) {
            locate()
        } else {
            locationError = "Location permission denied — move the map to your address instead."
        }
    }

    // Both permissions are requested together, so the user may grant either one.
    val locationPermissions = arrayOf(
        Manifest.permission.ACCESS_FINE_LOCATION,
        Manifest.permission.ACCESS_COARSE_LOCATION,
    )

    // On entry: jump the map to the device's location (asking permission if needed). The address
    // prefill below runs off whatever the camera then settles on, so it follows automatically.
    LaunchedEffect(Unit) {
        // Entry either locates at once or asks for permission. The launcher callback then
        // continues with locate(), so the user never has to tap twice.
        if (hasLocationPermission) {
            locate()
        } else {
            permissionLauncher.launch(locationPermissions)
        }
    }

    // Live serviceability check — once on entry (the camera starts at the default coords) and again
    // whenever the pin moves, so the user knows on the map whether delivery is available here.
    LaunchedEffect(cameraPositionState.position.target) {
        // Keyed on the target, so a drag through many points calls this for each point the camera
        // reports, and at least once with the default coordinates.
        vm.checkServiceability(
            cameraPositionState.position.target.latitude,
            cameraPositionState.position.target.longitude,
        )
    }
    // Reverse-geocode the map centre after the pin settles (debounced) to prefill the fields.
    LaunchedEffect(cameraPositionState.position.target) {
        // A new target cancels this coroutine while it is still in delay. Only a position held
        // still for 600 ms reaches the geocoder. For example, three moves 200 ms apart give a
        // single lookup, made for the last point.
        delay(600) // wait for the camera to settle before hitting the geocoder
        val geocoded = reverseGeocode(
            context, cameraPositionState.position.target.latitude, cameraPositionState.position.target.longitude,
        )
        // Assigned even when the lookup fails. A failed lookup clears the caption, so it never
        // shows a city from an earlier pin.
        geocodedCity = geocoded?.cityAndPincode
        // The street replaces the text only if the user hasn't typed over it. For example,
        // prefilled "12, MG Road" edited to "12, MG Road, Flat 3" no longer equals
        // lastAutoAddress, so later drags leave it as it is.
        geocoded?.streetLine?.let { street ->
            if (address.isBlank() || address == lastAutoAddress) {
                address = street
                lastAutoAddress = street
            }
        }
    }
    // Hand off once the address is saved.
    LaunchedEffect(saveState) {
        // Keyed on the state object. The callback fires when the state becomes Success, and again
        // on re-entry if it is still Success.
        if (saveState is UiState.Success) onAddressSaved()
    }

    // Layers are drawn in order: the map, then the pin on top of it, then the caption and the
    // form.
    Box(Modifier.fillMaxSize()) {
        // ── Map layer ───────────────────────────────────────────────────────────
        if (mapsEnabled) {
            GoogleMap(modifier = Modifier.fillMaxSize(), cameraPositionState = cameraPositionState)
        } else {
            FakeMapPlaceholder(modifier = Modifier.fillMaxSize())
        }

        // ── Fixed centre pin ────────────────────────────────────────────────────
        // The camera moves under this pin, so the selected point is always the centre — drag the map
        // to place the address.
        Image(
            painter = painterResource(R.drawable.ic_logo_mark),
            contentDescription = null,
            modifier = Modifier.align(Alignment.Center).size(40.dp),
        )

        // ── Top caption ─────────────────────────────────────────────────────────
        Column(
            modifier = Modifier
                .align(Alignment.TopStart)
                .padding(16.dp)
                .background(
                    MaterialTheme.colorScheme.surface,
                    MaterialTheme.shapes.medium,
                )
                .padding(horizontal = 14.dp, vertical = 10.dp),
        ) {
            Text("Set your delivery location", style = MaterialTheme.typography.titleMedium)
            // Out-of-area notice, shown only once the centre pin is known to be outside the service area.
            if (serviceable == false) {
                Text(
                    "We don't deliver here yet — try a nearby address.",
                    color = MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }

        // ── Bottom sheet: locate + address form ─────────────────────────────────
        Column(
            modifier = Modifier.align(Alignment.BottomCenter).fillMaxWidth().padding(16.dp),
            horizontalAlignment = Alignment.End,
        ) {
            // Uses the same permission branch as the entry effect. While locating, locate()
            // returns early, so extra taps do nothing.
            ExtendedFloatingActionButton(
                text = { Text(if (locating) "Locating…" else "Use current location") },
                icon = {
                    if (locating) {
                        CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
                    } else {
                        Icon(Icons.Filled.MyLocation, contentDescription = null)
                    }
                },
                onClick = {
                    if (hasLocationPermission) {
                        locate()
                    } else {
                        permissionLauncher.launch(locationPermissions)
                    }
                },
                modifier = Modifier.padding(bottom = 12.dp),
            )

            Card(modifier = Modifier.fillMaxWidth(), shape = MaterialTheme.shapes.large,
                elevation = CardDefaults.cardElevation(defaultElevation = 6.dp)) {
                Column(Modifier.padding(16.dp)) {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Icon(Icons.Filled.LocationOn, contentDescription = null,
                            tint = MaterialTheme.colorScheme.primary)
                        Spacer(Modifier.width(8.dp))
                        Text("Confirm delivery address", style = MaterialTheme.typography.titleSmall)
                    }
                    Spacer(Modifier.height(12.dp))

                    // Shows the latest failure from locating or from the permission request. The
                    // message is cleared when a new lookup starts.
                    locationError?.let {
                        Text(it, style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.error)
                        Spacer(Modifier.height(8.dp))
                    }

                    // The user may type freely here. Typing makes the text differ from
                    // lastAutoAddress, which stops the map prefill from replacing it.
                    OutlinedTextField(
                        value = address, onValueChange = { address = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Address") },
                        singleLine = true,
                        shape = MaterialTheme.shapes.small,
                    )
                    Spacer(Modifier.height(8.dp))
                    OutlinedTextField(
                        value = landmark, onValueChange = { landmark = it },
                        modifier = Modifier.fillMaxWidth(),
                        label = { Text("Landmark") },
                        singleLine = true,
                        shape = MaterialTheme.shapes.small,
                    )
                    // Shown only while the latest geocode found a city or a pincode.
                    geocodedCity?.let {
                        Spacer(Modifier.height(8.dp))
                        Text(it, style = MaterialTheme.typography.bodySmall,
                            color = MaterialTheme.colorScheme.onSurfaceVariant)
                    }

                    if (saveState is UiState.Error) {
                        Spacer(Modifier.height(8.dp))
                        // A cast is needed because saveState is a delegated property, so Kotlin
                        // can't smart-cast it after the is-check.
                        Text((saveState as UiState.Error).message,
                            style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.error)
                    }
                    Spacer(Modifier.height(12.dp))
                    // The target is read at click time, not from state captured earlier. The
                    // button stays enabled while serviceability is null or true and is disabled
                    // only when it is false or a save is loading.
                    Button(
                        onClick = {
                            val target = cameraPositionState.position.target
                            vm.saveAddress(
                                lat = target.latitude,
                                lng = target.longitude,
                                addressLine = address,
                                landmark = landmark,
                                city = geocodedCity,
                            )
                        },
                        enabled = saveState !is UiState.Loading && serviceable != false,
                        shape = MaterialTheme.shapes.large,
                        modifier = Modifier.fillMaxWidth().height(50.dp),
                    ) {
                        // The spinner replaces the label while saving. The enabled rule above
                        // already blocks repeated taps.
                        if (saveState is UiState.Loading) {
                            CircularProgressIndicator(Modifier.size(20.dp), strokeWidth = 2.dp)
                        } else {
                            Text("Save & continue")
                        }
                    }
                }
            }
        }
    }
}

/**
 * True if either fine or coarse location is granted, matching how the permission callback treats a
 * partial grant.
 */
private fun Context.hasAnyLocationPermission(): Boolean =
    listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION).any {
        ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED
    }

/** Centres the camera on the device's location; returns false when no location could be obtained. */
@SuppressLint("MissingPermission")
private suspend fun moveToCurrentLocation(context: Context, cameraPositionState: CameraPositionState): Boolean {
    // Callers reach this only after the permission flag is true, which is what the lint
    // suppression relies on.
    val client = LocationServices.getFusedLocationProviderClient(context)
    // A fresh fix first; fall back to the last known location.
    val location = awaitTask { client.getCurrentLocation(Priority.PRIORITY_HIGH_ACCURACY, null) }
        ?: awaitTask { client.lastLocation }
        ?: return false
    // A fix zooms to 17, closer than the default 15. Assigning the position changes the target,
    // which restarts the serviceability and geocode effects.
    cameraPositionState.position =
        CameraPosition.fromLatLngZoom(LatLng(location.latitude, location.longitude), 17f)
    return true
}

/** Awaits a Play Services task, yielding null when it can't be started or doesn't succeed. */
private suspend fun <T> awaitTask(block: () -> Task<T>): T? = suspendCancellableCoroutine { cont ->
    runCatching { block() }
        .onSuccess { task ->
            task.addOnCompleteListener { cont.resume(if (it.isSuccessful) it.result else null) }
        }
        .onFailure { cont.resume(null) }
}

private suspend fun reverseGeocode(context: Context, lat: Double, lng: Double): GeocodedLocation? {
    // Any exception from the geocoder, such as a network or service failure, becomes null, just
    // like an empty result.
    val address = runCatching { geocodeAddress(context, lat, lng) }.getOrNull() ?: return null
    // If there is no locality, the sub-admin area is used as the city.
    val city = address.locality ?: address.subAdminArea
    val postalCode = address.postalCode
    // Joins whatever is present. For example, city "Pune" with pincode "411001" gives "Pune -
    // 411001", city alone gives "Pune", and neither gives null.
    val cityAndPincode = when {
        city != null && postalCode != null -> "$city - $postalCode"
        city != null -> city
        else -> postalCode
    }
    // Builds the street from house number, road and sublocality, in that order. Blanks, exact
    // repeats of the city and duplicates are dropped. For example, "12", "MG Road", "Pune" with
    // city "Pune" gives "12, MG Road". If nothing is left, the first full address line is used
    // instead.
    val street = listOfNotNull(address.subThoroughfare, address.thoroughfare, address.subLocality)
        .map { it.trim() }
        .filter { it.isNotEmpty() && it != city }
        .distinct()
        .joinToString(", ")
        .takeIf { it.isNotEmpty() }
        ?: address.getAddressLine(0)
    // The street may still be null when the geocoder had no address line. The screen then keeps
    // the current text.
    return GeocodedLocation(street, cityAndPincode)
}

private suspend fun geocodeAddress(context: Context, lat: Double, lng: Double): Address? {
    // Uses the device's default locale, so the result is in the user's language.
    val geocoder = Geocoder(context, Locale.getDefault())
    // From API 33 the lookup is asynchronous and returns through a listener. It asks for at most
    // one result and resumes with the first result, or null on an empty result or an error.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        suspendCancellableCoroutine { cont ->
            geocoder.getFromLocation(lat, lng, 1, object : Geocoder.GeocodeListener {
                override fun onGeocode(results: MutableList<Address>) = cont.resume(results.firstOrNull())
                override fun onError(errorMessage: String?) = cont.resume(null)
            })
        }
    } else {
        // Before API 33 the call blocks, so it runs on the IO dispatcher to keep the main thread
        // free.
        withContext(Dispatchers.IO) {
            @Suppress("DEPRECATION")
            geocoder.getFromLocation(lat, lng, 1)?.firstOrNull()
        }
    }
}
