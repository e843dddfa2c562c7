/*
 * Keeps the recent search terms in a StateFlow and mirrors each change to a preferences store as
 * one string joined by SEPARATOR. The init block loads the stored string once in the background.
 * record and clear change the flow at once, then write to the store on Dispatchers.IO.
 */
package com.zendelio.customer.data.local

import android.content.Context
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
 * Persists a short, recency-ordered list of search terms to Preferences
 * DataStore and exposes them as a [StateFlow].
 */
class RecentSearchManager(
    private val context: Context,
    private val scope: CoroutineScope,
) {
    private object Keys {
        val TERMS = stringPreferencesKey("terms")
    }

    private val _recent = MutableStateFlow<List<String>>(emptyList())
    val recent: StateFlow<List<String>> = _recent.asStateFlow()

    init {
        scope.launch {
            val prefs = context.recentSearchDataStore.data.first()
            // A missing key gives an empty string, so the result is an empty list. A stored "a" +
            // SEPARATOR + "b" splits back into ["a", "b"].
            val encoded = prefs[Keys.TERMS].orEmpty()
            _recent.value =
                if (encoded.isBlank()) emptyList() else encoded.split(SEPARATOR)
        }
    }

    /**
     * Records [term] to the front of the recent list, deduplicating case-insensitively
     * and trimming to [MAX_RECENT] entries.
     */
    fun record(term: String) {
        val trimmed = term.trim()
        if (trimmed.isEmpty()) return
        // Example: the list is ["Pizza", "sushi"] and record(" pizza ") is called. The term trims
        // to "pizza", and the filter drops "Pizza", giving ["pizza", "sushi"]. The list is then
        // capped at MAX_RECENT.
        val updated = (listOf(trimmed) + _recent.value.filterNot { it.equals(trimmed, ignoreCase = true) })
            .take(MAX_RECENT)
        _recent.value = updated
        // The write joins the same updated snapshot that was just published to the flow.
        scope.launch(Dispatchers.IO) {
            context.recentSearchDataStore.edit { prefs ->
                prefs[Keys.TERMS] = updated.joinToString(SEPARATOR)
            }
        }
    }

    fun clear() {
        _recent.value = emptyList()
        scope.launch(Dispatchers.IO) {
            // Removing the key means the next load reads an empty string and starts from an empty
            // list.
            context.recentSearchDataStore.edit { it.remove(Keys.TERMS) }
        }
    }
}
