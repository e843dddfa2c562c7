/*
 * Drives the address-setup screen end to end under Robolectric, with two shadows standing in for
 * platform services. FixedLocation answers the fused location client from a settable fix, and
 * CityOnlyGeocoder turns points into a city and pincode. Each test starts signed in with no saved
 * address and walks from home through the drawer to the setup screen. It then answers the location
 * step, lets the map settle and be reverse-geocoded, and tries to save. The fix lives in a
 * companion object, so the second test sets it to null itself before the screen asks for a
 * location.
 */
package com.zendelio.customer

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Address
import android.location.Geocoder
import android.location.Location
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTextReplacement
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Proxy
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/** Play services' location client, answering with [fix], or failing while it is null. */
@Implements(LocationServices::class)
class FixedLocation {
    companion object {
        /**
         * Read on every proxied call, so changing it mid-test changes the next location answer;
         * while null, each call returns a failed Task.
         */
        var fix: Location? = null

        /**
         * Replaces the static factory with a dynamic proxy whose handler ignores which method was
         * called and returns the same Task, so whichever location call the screen makes resolves
         * to fix or fails with "no fix".
         */
        @JvmStatic @Implementation
        fun getFusedLocationProviderClient(context: Context) = Proxy.newProxyInstance(
            FusedLocationProviderClient::class.java.classLoader, arrayOf(FusedLocationProviderClient::class.java),
        ) { _, _, _ -> fix?.let { Tasks.forResult(it) } ?: Tasks.forException<Location>(Exception("no fix")) } as FusedLocationProviderClient
    }
}

/** A geocoder that finds a city and pincode but no street, and reports an error north of 20°. */
@Implements(Geocoder::class)
class CityOnlyGeocoder {
    /**
     * Answers the listener form of getFromLocation synchronously, before the call returns. The
     * second test's fix at latitude 28.61 takes the error branch, while any point at or below 20
     * gets locality Bengaluru and pincode 560034, which the screen shows as "Bengaluru - 560034".
     */
    @Implementation
    fun getFromLocation(lat: Double, lng: Double, max: Int, listener: Geocoder.GeocodeListener) =
        if (lat > 20) listener.onError("Service not available")
        else listener.onGeocode(listOf(Address(Locale.US).apply { locality = "Bengaluru"; postalCode = "560034" }))
}

/**
 * instrumentedPackages adds the Play services location package to Robolectric's instrumentation,
 * which shadowing LocationServices needs because it is not an Android framework class.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [FixedLocation::class, CityOnlyGeocoder::class], instrumentedPackages = ["com.google.android.gms.location"])
class AddressSetupTest {
    @get:Rule(order = 0) val standIn = StandInRule(signedIn = true)
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    private fun openFromEmptyAddresses() {
        // Moves the test clock 1500 ms ahead so the start screen gives way to home before its text
        // is awaited.
        compose.mainClock.advanceTimeBy(1500)
        compose.awaitText("Best sellers")
        compose.onNodeWithContentDescription("Open menu").performClick()
        compose.onNodeWithText("Saved Addresses").performClick()
        compose.awaitText("No saved addresses")
        compose.onNodeWithText("Add address").performClick()
        compose.awaitText("Set your delivery location")
    }

    @Test
    fun deniedLocationThenBlankLineThenSavedAddressOpensHome() {
        openFromEmptyAddresses()
        compose.onNodeWithText("Map preview is not available").assertExists()
        // Robolectric records the permission request the screen made on entry, and answering every
        // requested permission with DENIED through the activity callback drives the denied branch.
        val request = shadowOf(compose.activity).lastRequestedPermission
        @Suppress("DEPRECATION")
        compose.activity.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED },
        )
        compose.awaitText("Location permission denied — move the map to your address instead.")
        // 700 ms lets the map's idle point settle and be reverse-geocoded; the city caption that
        // follows shows that point lies at or below latitude 20.
        compose.mainClock.advanceTimeBy(700)
        compose.awaitText("Bengaluru - 560034")
        // Whitespace-only text must be rejected as blank rather than saved.
        compose.onNodeWithText("Address").performTextInput("  ")
        compose.onNodeWithText("Save & continue").performClick()
        compose.awaitText("Enter your full address.")
        compose.onNodeWithText("Address").performTextReplacement(StandInRule.ADDRESS)
        compose.onNodeWithText("Save & continue").performClick()
        compose.awaitText("Best sellers")
        // Back from home must land on the addresses list, so setup has to leave that list on the
        // back stack.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.awaitText("My addresses")
        // single() fails the test if saving produced no address or more than one.
        val saved = runBlocking { standIn.app.container.addressRepository.list().getOrThrow() }.single()
        assertEquals(StandInRule.ADDRESS to "Bengaluru - 560034", saved.addressLine to saved.city)
    }

    @Test
    fun grantedLocationWithoutFixThenOutsideTheAreaDisablesSave() {
        // A null fix makes the automatic location request fail, which gives the error caption
        // awaited below.
        FixedLocation.fix = null
        // Granting before the screen opens makes it ask for a location directly instead of
        // requesting the permission.
        shadowOf(standIn.app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        openFromEmptyAddresses()
        compose.awaitText("Couldn't get your location. Check that location is turned on, or move the map to your address.")
        compose.mainClock.advanceTimeBy(700)
        compose.awaitText("Bengaluru - 560034")
        // Set only after the first failure, so only the button press gets a fix; its latitude of
        // 28.61 is above 20, so geocoding it takes the error branch.
        FixedLocation.fix = Location("gps").apply { latitude = 28.61; longitude = 77.21 }
        // The label is matched in the unmerged tree, where it is a node of its own.
        compose.onNodeWithText("Use current location", useUnmergedTree = true).performClick()
        compose.awaitText("We don't deliver here yet — try a nearby address.")
        // The geocoder's error clears the caption of the earlier point.
        compose.mainClock.advanceTimeBy(700)
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Bengaluru - 560034").fetchSemanticsNodes().isEmpty() }
        // Save stays disabled while the point is outside the area, and the current-location button
        // remains for another try.
        compose.onNodeWithText("Save & continue").assertIsNotEnabled()
        compose.onNodeWithText("Use current location", useUnmergedTree = true).assertExists()
    }
}
