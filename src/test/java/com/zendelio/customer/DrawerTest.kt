/*
 * Exercises the navigation drawer for a signed-in user with an address: its header, its link items
 * that open external pages, and every screen item, each checked by opening it and going back. It
 * also covers logout. Logout must clear the local session and cart and leave the server rejecting
 * the old token, so only phone login remains. The @Before method runs after both rules, so each
 * test starts on home.
 */
package com.zendelio.customer

import android.content.Intent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertIsNotDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import com.zendelio.customer.data.remote.dto.UpdateProfileBody
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DrawerTest {
    @get:Rule(order = 0) val standIn = StandInRule(signedIn = true, withAddress = true)
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()
    private val container get() = standIn.app.container

    private fun openDrawer() = compose.onNodeWithContentDescription("Open menu").performClick()
    private fun tap(item: String) = compose.onNodeWithText(item).performScrollTo().performClick()

    @Before
    fun home() {
        compose.mainClock.advanceTimeBy(1500)
        compose.awaitText("Best sellers")
    }

    @Test
    fun headerItemsAndLinks() {
        openDrawer()
        compose.awaitText("Add your name")
        // With no name on the profile, the header asks for one and shows the phone number.
        compose.onNodeWithText(StandInRule.PHONE).assertIsDisplayed()
        // Back closes the drawer without finishing the activity.
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.onNodeWithText(StandInRule.PHONE).assertIsNotDisplayed()
        assertFalse(compose.activity.isFinishing)
        openDrawer()
        // Each link must start an ACTION_VIEW intent for its page and close the drawer.
        for (page in listOf("FAQ" to "faq", "About Us" to "about", "Privacy Policy" to "privacy", "Terms & Conditions" to "terms")) {
            tap(page.first)
            val intent = shadowOf(standIn.app).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW to "https://shop.example/${page.second}", intent.action to intent.dataString)
            compose.onNodeWithText("FAQ").assertIsNotDisplayed()
            openDrawer()
        }
        // Each item opens a screen marked by the given text, and back returns to home.
        for ((item, shows) in listOf(
            "My Orders" to "Order History", "Wishlist" to "Your wishlist is empty", "Saved Addresses" to "My addresses",
            "Wallet" to "Cashback", "Coupons" to "Available", "Refer & Earn" to "Invite your friends",
            "Notifications" to "Order delivered", "Help & Support" to "Need help with an order?", "Settings" to "Dark mode",
        )) {
            tap(item)
            compose.awaitText(shows)
            compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
            compose.awaitText("Best sellers")
            openDrawer()
        }
        // Changes the profile name through the API directly; the drawer must show the new name
        // after navigating away and back.
        runBlocking { container.api.updateProfile(UpdateProfileBody(name = "Asha")) }
        compose.awaitText(StandInRule.PHONE)
        compose.onNodeWithText(StandInRule.PHONE).performClick()
        compose.awaitText("Email")
        compose.onNodeWithText("Categories").performClick()
        compose.awaitText("Fruits & Vegetables")
        openDrawer()
        compose.awaitText("Asha")
        compose.onNodeWithText("Asha").assertIsDisplayed()
    }

    @Test
    fun logoutEndsSessionAndLeavesOnlyPhoneLogin() {
        // The token is read before logout so the server can be asked about it afterwards.
        val token = container.sessionManager.cachedToken
        container.cartState.increment(1)
        compose.waitUntil { container.cartState.items.value.isNotEmpty() }
        compose.onNodeWithText("Orders").performClick()
        compose.awaitText("Order History")
        openDrawer()
        tap("Logout")
        compose.awaitText("Send OTP")
        assertFalse(container.sessionManager.isLoggedIn)
        assertTrue(container.cartState.items.value.isEmpty())
        compose.onNodeWithText("Logout").assertIsNotDisplayed()
        // A 401 for the old token shows logout also ended the session on the server.
        val profile = URL(System.getProperty("zendelio.api.base") + "customer/profile").openConnection() as HttpURLConnection
        profile.setRequestProperty("Authorization", "Bearer $token")
        assertEquals(401, profile.responseCode)
        // Back on the login screen finishes the activity, leaving no signed-in screen behind it.
        compose.activityRule.scenario.onActivity { it.onBackPressedDispatcher.onBackPressed(); assertTrue(it.isFinishing) }
    }
}
