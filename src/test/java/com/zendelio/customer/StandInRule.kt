package com.zendelio.customer

import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import com.zendelio.customer.data.remote.dto.AddressBody
import com.zendelio.customer.stub.ShopStandIn
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource

/**
 * Starts the backend stand-in and points the app at it before the activity starts; optionally
 * signs a customer in through the app's own AuthRepository, as the OTP screens would, and saves a
 * delivery address inside the stand-in's delivery area.
 */
class StandInRule(private val signedIn: Boolean = false, private val withAddress: Boolean = false) : ExternalResource() {
    val backend = ShopStandIn()
    val app: ZendeLioApp get() = ApplicationProvider.getApplicationContext()

    override fun before() {
        System.setProperty("zendelio.api.base", backend.start())
        if (signedIn || withAddress) signIn()
        if (withAddress) runBlocking {
            app.container.addressRepository.add(AddressBody("home", ADDRESS, lat = 12.9352, lng = 77.6146)).getOrThrow()
        }
    }

    override fun after() {
        backend.close()
        // The app's DataStores are process-wide singletons bound to this test's files; the next
        // test's app gets new ones.
        for (file in listOf("SessionManagerKt", "SettingsManagerKt", "WishlistManagerKt", "RecentSearchManagerKt")) {
            val owner = Class.forName("com.zendelio.customer.data.local.$file")
            val delegate = owner.declaredFields.single { it.name.endsWith("\$delegate") }.apply { isAccessible = true }.get(null)
            delegate.javaClass.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(delegate, null)
        }
    }

    fun signIn(phone: String = PHONE) = runBlocking {
        val auth = app.container.authRepository
        auth.requestOtp(phone).getOrThrow()
        auth.verifyOtp(phone, backend.lastOtp(phone)!!).getOrThrow()
        app.container.sessionManager.markOnboardingComplete()
        while (!app.container.sessionManager.hasCompletedOnboarding()) Thread.sleep(10)
    }

    companion object {
        const val PHONE = "9876543210"
        const val ADDRESS = "12, MG Road"
    }
}

/** Waits until a node with [text] exists. */
fun ComposeTestRule.awaitText(text: String, timeoutMillis: Long = 10_000) =
    waitUntil(timeoutMillis) { onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }
