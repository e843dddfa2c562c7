/*
 * Shared settings for recent searches: a cap of 8 entries, the separator that joins and splits
 * stored terms, and a Context-bound preferences store named "recent_search".
 */
@file:JvmName("RecentSearchManagerKt")

package com.zendelio.customer.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.preferencesDataStore

internal const val MAX_RECENT = 8

internal const val SEPARATOR = "\u0001"

internal val Context.recentSearchDataStore: DataStore<Preferences> by preferencesDataStore(name = "recent_search")
