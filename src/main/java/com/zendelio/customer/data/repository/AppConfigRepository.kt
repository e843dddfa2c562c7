/*
 * Reads the maps flag from the remote config once and serves it from memory afterwards.
 */
package com.zendelio.customer.data.repository

import com.zendelio.customer.data.remote.ApiService

class AppConfigRepository(private val api: ApiService) {

    @Volatile private var cachedMapsEnabled: Boolean? = null

    suspend fun isMapsEnabled(): Boolean {
        cachedMapsEnabled?.let { return it }
        // Any failure yields false, which is then cached like a fetched value.
        val value = runCatching { api.getConfig().mapsEnabled }.getOrDefault(false)
        cachedMapsEnabled = value
        return value
    }
}
