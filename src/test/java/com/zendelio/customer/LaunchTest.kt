package com.zendelio.customer

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LaunchTest {
    @get:Rule(order = 0) val standIn = StandInRule()
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()

    @Test
    fun firstRunShowsSplashThenOnboarding() {
        compose.onNodeWithText("Comet Store").assertExists()
        compose.mainClock.advanceTimeBy(1500)
        compose.awaitText("Skip")
    }
}
