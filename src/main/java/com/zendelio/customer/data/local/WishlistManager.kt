/*
 * Keeps the wishlist as an in-memory StateFlow of product ids and saves it to a preferences
 * DataStore as a set of strings. At construction a coroutine reads the stored strings once and
 * converts them to Longs. toggle changes the in-memory set first and then writes the whole set on
 * the IO dispatcher. isFavorite and remove read only the in-memory value, so they see an empty set
 * until that first load has finished.
 */
package com.zendelio.customer.data.local

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringSetPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

private val Context.wishlistDataStore: DataStore<Preferences> by preferencesDataStore(name = "wishlist")

/**
 * Local-first wishlist: product ids are persisted in a string-set and mirrored in memory.
 */
class WishlistManager(private val context: Context, private val scope: CoroutineScope) {
    private object Keys {
        val PRODUCT_IDS = stringSetPreferencesKey("product_ids")
    }

    private val _productIds = MutableStateFlow<Set<Long>>(emptySet())
    val productIds: StateFlow<Set<Long>> = _productIds.asStateFlow()

    init {
        scope.launch {
            // first() takes one snapshot of the store, and a missing key becomes an empty set.
            val stored = context.wishlistDataStore.data.first()[Keys.PRODUCT_IDS].orEmpty()
            // Strings that do not parse are dropped, so a stored {"12","x"} loads as {12}.
            _productIds.value = stored.mapNotNull { it.toLongOrNull() }.toSet()
        }
    }

    fun isFavorite(productId: Long): Boolean = productId in _productIds.value

    /** Adds [productId] if absent, removes it if present. */
    fun toggle(productId: Long) {
        val current = _productIds.value
        // For example, with current {5,7}, toggling 7 gives {5} and toggling 9 gives {5,7,9}.
        val updated = if (productId in current) current - productId else current + productId
        _productIds.value = updated
        scope.launch(Dispatchers.IO) {
            // Writes the complete set captured above rather than a change, so the stored set
            // matches the latest in-memory value.
            context.wishlistDataStore.edit { it[Keys.PRODUCT_IDS] = updated.map(Long::toString).toSet() }
        }
    }

    /** Removes [productId] from the wishlist (no-op if absent). */
    fun remove(productId: Long) {
        if (productId !in _productIds.value) return
        // This guard means toggle can only remove here, never add.
        toggle(productId)
    }
}
