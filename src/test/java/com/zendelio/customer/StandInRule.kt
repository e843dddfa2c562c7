package com.zendelio.customer

import androidx.test.core.app.ApplicationProvider
import com.zendelio.customer.stub.ShopStandIn
import kotlinx.coroutines.runBlocking
import org.junit.rules.ExternalResource

/**
 * Starts the backend stand-in and points the app at it before the activity starts; optionally
 * signs a customer in through the app's own AuthRepository, as the OTP screens would.
 */
class StandInRule(private val signedIn: Boolean = false) : ExternalResource() {
    val backend = ShopStandIn()
    val app: ZendeLioApp get() = ApplicationProvider.getApplicationContext()

    override fun before() {
        System.setProperty("zendelio.api.base", backend.start())
        if (signedIn) signIn()
    }

    override fun after() {
        backend.close()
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
    }
}
