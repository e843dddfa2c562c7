/*
 * Robolectric tests for two account rules, plus a helper that reads back the dark-mode choice the
 * way a newly started SettingsManager sees it. One test writes raw stored values into the settings
 * DataStore and checks how each maps to the override. The other drives the address view model's
 * serviceability check through an in-area call, an out-of-area call and a failed call.
 */
package com.zendelio.customer

import android.content.Context
import android.os.Looper
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import com.zendelio.customer.data.local.SettingsManager
import com.zendelio.customer.data.local.settingsDataStore
import com.zendelio.customer.ui.address.AddressViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.joinAll
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The dark-mode override that a newly started SettingsManager reads from disk. */
internal fun reloadedDarkMode(context: Context): Boolean? = runBlocking {
    val job = Job()
    val manager = SettingsManager(context, CoroutineScope(job))
    // Waits for whatever the manager launched on its scope, so the value read next reflects what
    // is on disk.
    job.children.toList().joinAll()
    manager.darkModeOverride.value
}

@RunWith(RobolectricTestRunner::class)
class AccountRulesTest {
    @get:Rule val standIn = StandInRule()

    @Test
    fun storedDarkModeValuesMapToOverride() {
        // An unknown value such as "sepia" falls back to null, the same as "system". The stored
        // string is the assertion message, so a failure names its case.
        for ((stored, dark) in listOf("dark" to true, "light" to false, "system" to null, "sepia" to null)) {
            runBlocking { standIn.app.settingsDataStore.edit { it[stringPreferencesKey("dark_mode")] = stored } }
            assertEquals(stored, dark, reloadedDarkMode(standIn.app))
        }
    }

    @Test
    fun serviceabilityIsFalseOutOfAreaAndNullWhenTheCheckFails() {
        val vm = AddressViewModel(standIn.app.container.addressRepository)
        fun check(lat: Double, lng: Double, expected: Boolean?) {
            vm.checkServiceability(lat, lng)
            val end = System.currentTimeMillis() + 10_000
            // The result arrives through the main looper, so the loop idles it in 10 ms steps for
            // up to 10 s.
            while (vm.serviceable.value != expected && System.currentTimeMillis() < end) shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10))
            assertEquals(expected, vm.serviceable.value)
        }
        check(12.9352, 77.6146, true)
        check(28.61, 77.21, false)
        // Closing the backend makes the next check fail, which must give null rather than false.
        standIn.backend.close()
        check(12.9352, 77.6146, null)
    }
}
