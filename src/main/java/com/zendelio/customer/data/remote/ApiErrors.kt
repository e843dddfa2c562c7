package com.zendelio.customer.data.remote

import kotlinx.serialization.decodeFromString
import retrofit2.HttpException

/**
 * Extracts a readable message from an error thrown by an API call. For `HttpException` it parses
 * the backend's validation shape (first field message) or `message`, falling back to [fallback];
 * otherwise it uses the throwable's own message, or [fallback].
 */
fun Throwable.toUserMessage(fallback: String = "Something went wrong. Please try again."): String {
    if (this !is HttpException) return message ?: fallback
    // ResponseBody.string() consumes the body, so it can be read only once. A missing error body
    // gives the fallback.
    val raw = response()?.errorBody()?.string() ?: return fallback
    return try {
        val parsed = RetrofitFactory.json.decodeFromString<ErrorBody>(raw)
        // The first message of the first field in errors wins over the top-level message. Null or
        // empty lists fall through to the next choice.
        parsed.errors?.values?.firstOrNull()?.firstOrNull() ?: parsed.message ?: fallback
    } catch (_: Exception) {
        // A body that is not JSON or has the wrong shape gives the fallback instead of throwing.
        fallback
    }
}
