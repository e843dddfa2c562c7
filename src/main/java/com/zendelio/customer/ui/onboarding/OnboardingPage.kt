/*
 * Holds the emoji, title, body text and tint color for one onboarding page.
 */
package com.zendelio.customer.ui.onboarding

import androidx.compose.ui.graphics.Color

internal data class OnboardingPage(
    val emoji: String,
    val title: String,
    val body: String,
    val tint: Color
)
