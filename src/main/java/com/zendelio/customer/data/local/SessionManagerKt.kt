/*
 * Declares a top-level Context extension property backed by a preferences DataStore file named
 * "session", so every caller shares that store.
 */
@file:JvmName("SessionManagerKt")

package com.zendelio.customer.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

internal val Context.sessionDataStore: DataStore<Preferences> by preferencesDataStore(name = "session")
