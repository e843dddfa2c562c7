package com.zendelio.customer.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

/**
 * Keeping this delegate at top level means only one DataStore exists for the "settings" file,
 * since a second active instance on the same file fails when it is used.
 */
internal val Context.settingsDataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")

/**
 * Persists app settings. The dark-mode setting is a tri-state:
 *
 * - missing key or `"system"` → follow system theme (default)
 * - `"light"`    → always light
 * - `"dark"`     → always dark
 *
 * Exposed as a [StateFlow] of `Boolean?` (`null` = follow system).
 */
class SettingsManager(
    private val context: Context,
    private val scope: CoroutineScope,
) {
    private object Keys {
        val DARK_MODE = stringPreferencesKey("dark_mode")
    }

    private val _darkModeOverride = MutableStateFlow<Boolean?>(null)
    val darkModeOverride: StateFlow<Boolean?> = _darkModeOverride.asStateFlow()

    init {
        // Load the stored value asynchronously; the caller is not blocked.
        scope.launch {
            // Until this first read completes, the flow holds null, so the system theme applies
            // briefly.
            val prefs = context.settingsDataStore.data.first()
            // Any value other than "dark" or "light", including "system" or a missing key, maps to
            // null, meaning follow system.
            _darkModeOverride.value = when (prefs[Keys.DARK_MODE]) {
                "dark" -> true
                "light" -> false
                else -> null
            }
        }
    }

    /** Set the dark-mode override. `null` means follow system. */
    fun setDarkModeOverride(value: Boolean?) {
        // The flow updates before the asynchronous write, so the UI reacts without waiting for
        // disk.
        _darkModeOverride.value = value
        scope.launch(Dispatchers.IO) {
            context.settingsDataStore.edit { prefs ->
                prefs[Keys.DARK_MODE] = when (value) {
                    true -> "dark"
                    false -> "light"
                    // Null is stored as "system" rather than removing the key; both read back as
                    // null.
                    null -> "system"
                }
            }
        }
    }
}
