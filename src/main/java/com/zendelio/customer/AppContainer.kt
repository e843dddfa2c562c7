/*
 * Builds the app's shared objects once per container. The four local managers are created eagerly
 * with the application context and the shared scope, while the API client and repositories are
 * created lazily on first access. Each repository takes the API client, so touching any repository
 * first builds that client from the session manager. The cart state holder wraps the cart
 * repository and runs in the shared scope.
 */
package com.zendelio.customer

import android.content.Context
import com.zendelio.customer.data.local.RecentSearchManager
import com.zendelio.customer.data.local.SessionManager
import com.zendelio.customer.data.local.SettingsManager
import com.zendelio.customer.data.local.WishlistManager
import com.zendelio.customer.data.remote.ApiService
import com.zendelio.customer.data.remote.RetrofitFactory
import com.zendelio.customer.data.repository.AddressRepository
import com.zendelio.customer.data.repository.AppConfigRepository
import com.zendelio.customer.data.repository.AuthRepository
import com.zendelio.customer.data.repository.CartRepository
import com.zendelio.customer.data.repository.CartStateHolder
import com.zendelio.customer.data.repository.CatalogRepository
import com.zendelio.customer.data.repository.ChatRepository
import com.zendelio.customer.data.repository.OrderRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob

/**
 * Hand-rolled DI container.
 * Exposed process-wide through ZendeLioApp.
 */
class AppContainer(context: Context) {

    /** Process-lifetime scope shared by the managers and the cart state. */
    val appScope = CoroutineScope(SupervisorJob())

    /**
     * Passing applicationContext keeps these long-lived managers from holding onto an Activity
     * context.
     */
    val sessionManager = SessionManager(context.applicationContext, appScope)
    val wishlistManager = WishlistManager(context.applicationContext, appScope)
    val settingsManager = SettingsManager(context.applicationContext, appScope)
    val recentSearchManager = RecentSearchManager(context.applicationContext, appScope)

    /**
     * This is declared after the managers and built lazily, so sessionManager already exists when
     * the client is first created. Kotlin's default lazy is synchronized, which gives one instance
     * across threads.
     */
    val api: ApiService by lazy { RetrofitFactory.create(sessionManager) }

    val authRepository by lazy { AuthRepository(api, sessionManager) }
    val addressRepository by lazy { AddressRepository(api) }
    val catalogRepository by lazy { CatalogRepository(api) }
    val cartRepository by lazy { CartRepository(api) }
    val cartState by lazy { CartStateHolder(cartRepository, appScope) }
    val orderRepository by lazy { OrderRepository(api) }
    val chatRepository by lazy { ChatRepository(api) }
    val appConfigRepository by lazy { AppConfigRepository(api) }
}
