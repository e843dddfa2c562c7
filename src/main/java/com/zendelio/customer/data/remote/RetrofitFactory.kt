package com.zendelio.customer.data.remote

import com.zendelio.customer.data.local.SessionManager
import kotlinx.serialization.json.Json
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.kotlinx.serialization.asConverterFactory

object RetrofitFactory {

    /**
     * The shop's API root. The system property `zendelio.api.base` points runs and tests at
     * another server, such as the stand-in on this machine.
     */
    val baseUrl: String
        get() = System.getProperty("zendelio.api.base") ?: "https://shop.example/api/v1/"

    /**
     * encodeDefaults stays off, so fields left at their defaults are not sent.
     */
    val json = Json { ignoreUnknownKeys = true }

    /** The token is read on every request, so a login or logout applies to the next call. */
    fun create(sessionManager: SessionManager): ApiService {
        val client = OkHttpClient.Builder()
            .addInterceptor { chain ->
                val request = chain.request().newBuilder().header("Accept", "application/json")
                sessionManager.cachedToken?.let { request.header("Authorization", "Bearer $it") }
                chain.proceed(request.build())
            }
            .build()
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(json.asConverterFactory("application/json".toMediaType()))
            .build()
            .create(ApiService::class.java)
    }
}
