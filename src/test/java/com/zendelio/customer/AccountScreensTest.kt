/*
 * Robolectric UI tests for the account screens reached from the main activity: profile, saved
 * addresses, coupons, wallet, notifications, refer and earn, support and settings. Each test waits
 * for the home screen and opens a screen through the bottom bar or the drawer. It then checks what
 * the screen shows and does. Drawer screens are left with Back, and the test checks that home
 * returns and the screen's text is gone. The dark-mode test inspects the background colours
 * actually drawn to tell which theme is applied.
 */
package com.zendelio.customer

import android.content.ClipboardManager
import android.content.Intent
import androidx.compose.material3.darkColorScheme
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasAnyChild
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import com.zendelio.customer.data.remote.dto.AddressBody
import com.zendelio.customer.ui.theme.Surface
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {
    /**
     * Order 0 makes this the outer rule, so the signed-in app with a saved address exists before
     * the activity launches.
     */
    @get:Rule(order = 0) val standIn = StandInRule(signedIn = true, withAddress = true)
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    private fun home() {
        // Moves the test clock 1.5 s ahead before looking for the home text.
        compose.mainClock.advanceTimeBy(1500)
        compose.awaitText("Best sellers")
    }

    private fun openFromDrawer(item: String) {
        home()
        compose.onNodeWithContentDescription("Open menu").performClick()
        // Scrolls first because the item may sit below the visible part of the drawer.
        compose.onNodeWithText(item).performScrollTo().performClick()
    }

    private fun backHome(gone: String) {
        compose.onNodeWithContentDescription("Back").performClick()
        compose.awaitText("Best sellers")
        // Proves the screen was left, not just covered.
        compose.onNodeWithText(gone).assertDoesNotExist()
    }

    /** The background colours drawn on screen (Scaffold and Surface fills). */
    private fun backgrounds(): Set<Color> {
        val colours = mutableSetOf<Color>()
        fun walk(node: SemanticsNode) {
            // Keeps modifiers whose class is named BackgroundElement and reads their private color
            // field by reflection. The Long is reinterpreted as the ULong that Color wraps.
            node.layoutInfo.getModifierInfo().map { it.modifier }.filter { it.javaClass.simpleName == "BackgroundElement" }
                .forEach { colours += Color(it.javaClass.getDeclaredField("color").apply { isAccessible = true }.getLong(it).toULong()) }
            node.children.forEach(::walk)
        }
        walk(compose.onRoot(useUnmergedTree = true).fetchSemanticsNode())
        return colours
    }

    @Test
    fun profileSavesNameAndEmailAndOffersLoginWhenLoggedOut() {
        home()
        compose.onNodeWithText("Profile").performClick()
        // The phone number appearing means the profile has loaded.
        compose.awaitText(StandInRule.PHONE)
        compose.onNodeWithText("Name").performTextInput("Asha")
        compose.onNodeWithText("Email").performTextInput("asha@example.com")
        compose.onNodeWithText("Save").performClick()
        compose.awaitText("Profile saved.")
        // Reads the profile from the API, so the check covers what the server stored rather than
        // what the screen shows.
        val profile = runBlocking { standIn.app.container.api.getProfile() }
        assertEquals("Asha" to "asha@example.com", profile.name to profile.email)
        // Clearing the token and then leaving and reopening Profile makes the screen compose again
        // and read the cleared login.
        standIn.app.container.sessionManager.clearToken()
        compose.onNodeWithText("Categories").performClick()
        compose.onNodeWithText("Profile").performClick()
        compose.onNodeWithText("Login").performClick()
        compose.awaitText("Send OTP")
    }

    @Test
    fun savedAddressesSetDefaultAndRemove() {
        // Adds a second, non-default address so the default can move to it and the first address
        // can be removed.
        runBlocking { standIn.app.container.addressRepository.add(AddressBody("", "5, Park Street", lat = 12.94, lng = 77.62, isDefault = false)) }
        openFromDrawer("Saved Addresses")
        compose.awaitText("5, Park Street")
        // Matches a text node with an ancestor that has a child showing the given address line,
        // meaning the text sits in that address's card.
        fun inCard(text: String, line: String) = hasText(text) and hasAnyAncestor(hasAnyChild(hasText(line)))
        compose.onNode(inCard("Default", StandInRule.ADDRESS)).assertExists()
        compose.onNode(inCard("Set default", "5, Park Street")).performClick()
        compose.waitUntil(10_000) { compose.onAllNodes(inCard("Default", "5, Park Street")).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(inCard("Remove", StandInRule.ADDRESS)).performClick()
        compose.waitUntil(10_000) { compose.onAllNodesWithText(StandInRule.ADDRESS).fetchSemanticsNodes().isEmpty() }
        backHome("Remove")
        // The remaining address is still shown once back home.
        compose.awaitText("5, Park Street")
    }

    @Test
    fun couponsCopyAvailableCodesOnly() {
        openFromDrawer("Coupons")
        compose.onAllNodesWithContentDescription("Copy code").onFirst().performClick()
        compose.awaitText("Copied WELCOME50")
        // The clipboard itself must hold the code, not only the on-screen confirmation.
        assertEquals("WELCOME50", compose.activity.getSystemService(ClipboardManager::class.java)!!.primaryClip!!.getItemAt(0).text)
        compose.onNodeWithText("Expired").performClick()
        compose.awaitText("DIWALI100")
        // Expired coupons must show no copy buttons at all.
        compose.onAllNodesWithContentDescription("Copy code").assertCountEquals(0)
        backHome("DIWALI100")
    }

    @Test
    fun walletTellsCreditsFromDebits() {
        openFromDrawer("Wallet")
        compose.awaitText("+ ₹25.00")
        compose.onNodeWithText("- ₹60.00").assertExists()
        backHome("+ ₹25.00")
    }

    @Test
    fun notificationsShowTheirKindIcons() {
        openFromDrawer("Notifications")
        compose.awaitText("Payment received")
        // Each notification kind shows an icon described by its kind name.
        listOf("ORDER", "PAYMENT", "PROMOTION").forEach { compose.onNodeWithContentDescription(it).assertExists() }
        backHome("Payment received")
    }

    @Test
    fun referAndEarnSharesAnInvite() {
        openFromDrawer("Refer & Earn")
        compose.awaitText("Invite friends")
        compose.onNodeWithText("Invite friends").performClick()
        // Robolectric records the started activity instead of opening a chooser, so the test reads
        // its action.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(compose.activity).nextStartedActivity.action)
        backHome("Invite friends")
    }

    @Test
    fun supportOpensAndGoesBack() {
        openFromDrawer("Help & Support")
        compose.awaitText("Need help with an order?")
        backHome("Need help with an order?")
    }

    @Test
    fun darkModeIsAppliedAtOnceAndKept() {
        openFromDrawer("Settings")
        compose.awaitText("Follow system")
        for ((label, dark) in listOf("Dark" to true, "Light" to false, "Follow system" to null)) {
            compose.onNodeWithText(label).performClick()
            compose.waitForIdle()
            // The dark background must be drawn only for Dark, and the light Surface colour for
            // every other choice, which proves the theme switches without a restart.
            assertEquals(label, dark == true, darkColorScheme().background in backgrounds())
            assertEquals(label, dark != true, Surface in backgrounds())
            // Then waits until a fresh SettingsManager reads the same choice from disk.
            compose.waitUntil(10_000) { reloadedDarkMode(standIn.app) == dark }
        }
        backHome("Follow system")
    }
}
