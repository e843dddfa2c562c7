package com.zendelio.customer.util

import com.zendelio.customer.data.remote.RetrofitFactory

/**
 * Turns a backend image path into a loadable URL. Relative paths are served off the site root
 * ("{origin}/storage/..."), so we strip the API version segment and prefix the origin.
 */
fun storageUrl(path: String?): String? {
    // Null or blank gives null, so callers can skip loading.
    if (path.isNullOrBlank()) return null
    if (path.startsWith("http://") || path.startsWith("https://")) return path
    val apiBase = RetrofitFactory.baseUrl.removeSuffix("/")
    val siteBase = apiBase.removeSuffix("/api/v1") // -> https://shop.example
    return "$siteBase/storage/$path"
}
