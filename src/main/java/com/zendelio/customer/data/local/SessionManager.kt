package com.zendelio.customer.data.local

import android.content.Context
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch

/**
 * Manages authentication session persistence using DataStore Preferences.
 *
 * - [saveToken] / [clearToken]: write to an in-memory [cachedToken] immediately
 *   and also persist to DataStore async.
 * - [restoreFromDisk]: populates [cachedToken] from the persisted DataStore value.
 * - [hasCompletedOnboarding]: suspends while reading from disk.
 */
class SessionManager(
    private val context: Context,
    private val scope: CoroutineScope
) {
    private object Keys {
        val TOKEN = stringPreferencesKey("auth_token")
        /**
         * Stored as a string; only the exact value "1" counts as done.
         */
        val ONBOARDING_DONE = stringPreferencesKey("onboarding_done")
    }

    /**
     * In-memory copy of the current auth token, readable synchronously.
     * Populated by [restoreFromDisk] and kept in sync on save/clear.
     */
    @Volatile
    var cachedToken: String? = null
        private set

    /** True if a token is present (read synchronously from in-memory cache). */
    val isLoggedIn: Boolean
        get() = cachedToken?.isNotBlank() == true

    /** Restore the token from DataStore into [cachedToken]. */
    suspend fun restoreFromDisk() {
        // Reads one snapshot, which is null when no token is stored; later DataStore changes do
        // not update cachedToken.
        cachedToken = context.sessionDataStore.data
            .map { prefs -> prefs[Keys.TOKEN] }
            .first()
    }

    /** Save a new auth token to both memory and DataStore (async). */
    fun saveToken(token: String) {
        // The cache is set before the disk write, so isLoggedIn sees the new token at once even if
        // the write later fails.
        cachedToken = token
        scope.launch(Dispatchers.IO) {
            context.sessionDataStore.edit { it[Keys.TOKEN] = token }
        }
    }

    /** Remove the auth token (logout). */
    fun clearToken() {
        cachedToken = null
        // If scope is cancelled before this write runs, the old token stays on disk.
        scope.launch(Dispatchers.IO) {
            context.sessionDataStore.edit { it.remove(Keys.TOKEN) }
        }
    }

    /** Returns true if the user has previously completed onboarding (suspends). */
    suspend fun hasCompletedOnboarding(): Boolean =
        context.sessionDataStore.data
            .map { prefs -> prefs[Keys.ONBOARDING_DONE] == "1" }
            .first()

    /** Mark onboarding as complete so the user won't see it again. */
    fun markOnboardingComplete() {
        // Nothing is cached here, so hasCompletedOnboarding can still return false until this edit
        // finishes.
        scope.launch(Dispatchers.IO) {
            context.sessionDataStore.edit { it[Keys.ONBOARDING_DONE] = "1" }
        }
    }
}
