package com.zendelio.customer.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.preferencesDataStore
import androidx.datastore.preferences.core.Preferences

/**
 * Keeping this delegate at top level means only one DataStore exists for the "settings" file,
 * since a second active instance on the same file fails when it is used.
 */
private val Context.settingsDataStore: DataStore<Preferences> by preferencesDataStore(name = "settings")
