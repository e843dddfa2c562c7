/*
 * Runs MainActivity's first-launch and sign-in flows under Robolectric against the in-memory
 * backend, with no customer signed in beforehand. Advancing the main clock by 1500 ms moves past
 * the splash. relaunch closes the rule's activity and starts a new one, so state kept across
 * launches, such as the onboarding flag or a saved token, decides where the app starts.
 * backLeavesApp checks that back on the start screen finishes the activity, so no earlier screen
 * is left behind it. The last test drives SessionManager directly and polls what it has written to
 * disk.
 */
package com.zendelio.customer

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SignInTest {
    @get:Rule(order = 0) val standIn = StandInRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    /**
     * The rule's scenario is closed first, so only the new activity runs; the caller closes the
     * returned scenario with use.
     */
    private fun relaunch(): ActivityScenario<MainActivity> {
        compose.activityRule.scenario.close()
        return ActivityScenario.launch(MainActivity::class.java).also { compose.mainClock.advanceTimeBy(1500) }
    }

    private fun backLeavesApp(scenario: ActivityScenario<MainActivity>) =
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed(); assertTrue(it.isFinishing) }

    @Test
    fun splashThenOnboardingOpensPhoneLoginAndIsSkippedOnNextLaunch() {
        compose.onNodeWithText("Comet Store").assertExists()
        compose.mainClock.advanceTimeBy(1500)
        compose.awaitText("Fresh every day")
        compose.onNodeWithText("Next").performClick()
        compose.onNodeWithText("Delivered in minutes").assertExists()
        compose.onNodeWithText("Next").performClick()
        compose.onNodeWithText("Get started").performClick()
        compose.awaitText("Send OTP")
        // Back from phone login finishes the activity, so onboarding is not left in the back
        // stack.
        backLeavesApp(compose.activityRule.scenario)
        // On the next launch, onboarding is skipped and phone login opens directly.
        relaunch().use {
            compose.awaitText("Send OTP")
            compose.onNodeWithText("Skip").assertDoesNotExist()
        }
    }

    @Test
    fun savedTokenIsRestoredAtStartAndOpensHome() {
        standIn.signIn()
        // As at a new process start: the container is built again and restores the token from disk.
        standIn.app.onCreate()
        // The rebuilt container restores the token in the background, so the test waits for it
        // before launching.
        compose.waitUntil { standIn.app.container.sessionManager.isLoggedIn }
        relaunch().use {
            compose.awaitText("Best sellers")
            backLeavesApp(it)
        }
    }

    @Test
    fun phoneAndOtpSignIn() {
        compose.mainClock.advanceTimeBy(1500)
        compose.awaitText("Skip")
        compose.onNodeWithText("Skip").performClick()
        compose.awaitText("Send OTP")
        // Nine digits are rejected on the phone screen itself.
        compose.onNode(hasSetTextAction()).performTextInput("987654321")
        compose.onNodeWithText("Send OTP").performClick()
        compose.onNodeWithText("Enter a valid phone number.").assertExists()
        // The input is appended, making the ten-digit "9876543210", which is PHONE.
        compose.onNode(hasSetTextAction()).performTextInput("0")
        compose.onNodeWithText("Send OTP").performClick()
        compose.awaitText("Sent to ${StandInRule.PHONE}")
        // A five-character code can never equal the backend's six-digit code, so it answers with
        // the invalid-OTP error.
        compose.onNode(hasSetTextAction()).performTextInput("12345")
        compose.onNodeWithText("Verify").performClick()
        compose.awaitText("Invalid or expired OTP.")
        compose.onNodeWithText("Change number").performClick()
        compose.awaitText("Send OTP")
        compose.onNodeWithText("Verify").assertDoesNotExist()
        compose.onNode(hasSetTextAction()).performTextInput(StandInRule.PHONE)
        compose.onNodeWithText("Send OTP").performClick()
        compose.awaitText("Verify")
        compose.onNode(hasSetTextAction()).performTextInput(standIn.backend.lastOtp(StandInRule.PHONE)!!)
        compose.onNodeWithText("Verify").performClick()
        // No address is saved yet, so sign-in ends on address setup.
        compose.awaitText("Save & continue")
        assertTrue(standIn.app.container.sessionManager.isLoggedIn)
        backLeavesApp(compose.activityRule.scenario)
    }

    @Test
    fun sessionManagerKeepsTokenAndOnboardingFlagOnDisk() = runBlocking {
        val session = standIn.app.container.sessionManager
        // Writes reach disk in the background, so onDisk rereads the disk every 10 ms until the
        // cached token matches, for up to 5 s.
        suspend fun onDisk(token: String?) = withTimeout(5_000) {
            while (session.also { it.restoreFromDisk() }.cachedToken != token) delay(10)
        }
        assertFalse(session.hasCompletedOnboarding())
        session.saveToken("abc")
        session.markOnboardingComplete()
        // isLoggedIn follows the cached token at once, before the write lands.
        assertTrue(session.isLoggedIn)
        onDisk("abc")
        withTimeout(5_000) { while (!session.hasCompletedOnboarding()) delay(10) }
        session.clearToken()
        assertFalse(session.isLoggedIn)
        onDisk(null)
        // A blank token does not count as signed in.
        session.saveToken(" ")
        assertFalse(session.isLoggedIn)
    }
}
