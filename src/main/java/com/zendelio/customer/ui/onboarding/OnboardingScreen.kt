/*
 * Shows a first-run carousel of three fixed pages, one at a time, with a Skip link, page dots and
 * a Next button. The current page number is local Compose state. Next raises it until the last
 * page, where the button becomes Get started. Skip and Get started run the same finish step, which
 * records completion in the session store before handing control to the caller.
 */
package com.zendelio.customer.ui.onboarding

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zendelio.customer.data.local.SessionManager
import com.zendelio.customer.ui.theme.BrandAccent
import com.zendelio.customer.ui.theme.BrandGreen
import com.zendelio.customer.ui.theme.BrandGreenDark

/**
 * The list order is the order pages are shown in. Each page's tint colours its title, its icon
 * halo and the active dot.
 */
private val pages = listOf(
    OnboardingPage("\uD83E\uDD6C", "Fresh every day", "Fruits, vegetables and daily essentials, picked fresh.", BrandGreen),
    OnboardingPage("\u26A1", "Delivered in minutes", "A store near you packs and sends your order right away.", BrandAccent),
    OnboardingPage("\uD83D\uDCCD", "Track every order", "Follow your order live and chat with your delivery partner.", BrandGreenDark),
)

/** The first-run pages, with Next and Skip. Finishing marks onboarding done. */
@Composable
fun OnboardingScreen(userPrefs: SessionManager, onFinished: () -> Unit) {
    // Starts at the first page on each new composition and only ever moves forward by one.
    var index by remember { mutableIntStateOf(0) }
    // Never goes out of range, because Next increments only while index is below lastIndex.
    val page = pages[index]
    // Marks onboarding done before calling onFinished, so the flag is written even if the caller
    // navigates away at once.
    val finish = {
        userPrefs.markOnboardingComplete()
        onFinished()
    }
    Column(Modifier.fillMaxSize().padding(24.dp), horizontalAlignment = Alignment.CenterHorizontally) {
        Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.End) {
            TextButton(onClick = finish) { Text("Skip") }
        }
        Column(Modifier.weight(1f), verticalArrangement = Arrangement.Center, horizontalAlignment = Alignment.CenterHorizontally) {
            // The halo is the page tint at 15% alpha behind the emoji.
            Box(Modifier.size(160.dp).background(page.tint.copy(alpha = 0.15f), CircleShape), contentAlignment = Alignment.Center) {
                Text(page.emoji, fontSize = 72.sp)
            }
            Text(page.title, style = MaterialTheme.typography.headlineSmall, color = page.tint, modifier = Modifier.padding(top = 24.dp))
            Text(page.body, style = MaterialTheme.typography.bodyLarge, textAlign = TextAlign.Center, modifier = Modifier.padding(top = 8.dp))
        }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.padding(bottom = 16.dp)) {
            // Draws one dot per page, and only the current index gets the tint. For example, on
            // the second page dots 0 and 2 are light grey.
            pages.indices.forEach { i ->
                Box(Modifier.size(8.dp).background(if (i == index) page.tint else Color.LightGray, CircleShape))
            }
        }
        val last = index == pages.lastIndex
        // On the last page the click finishes instead of incrementing, which keeps index within
        // pages.
        Button(onClick = { if (last) finish() else index++ }, modifier = Modifier.fillMaxWidth()) {
            Text(if (last) "Get started" else "Next")
        }
    }
}
