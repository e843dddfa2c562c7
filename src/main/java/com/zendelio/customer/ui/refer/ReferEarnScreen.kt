/*
 * Shows a static invite screen: a heading, a line of text and a button that hands a plain-text
 * invite message to whichever apps accept it.
 */
package com.zendelio.customer.ui.refer

import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.zendelio.customer.ui.components.BackNavigationIcon

/** Invites friends through the system share sheet. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ReferEarnScreen(onBack: () -> Unit) {
    // The context is needed to start the share activity from the click handler.
    val context = LocalContext.current
    Scaffold(topBar = { TopAppBar(title = { Text("Refer & Earn") }, navigationIcon = { BackNavigationIcon(onBack) }) }) { padding ->
        Column(Modifier.padding(padding).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text("Invite your friends", style = MaterialTheme.typography.titleMedium)
            Text("Share the app with friends and family so they can get their groceries delivered too.")
            // ACTION_SEND carries the invite as EXTRA_TEXT. Wrapping it in createChooser makes the
            // system show its picker every time instead of using a remembered default, and the
            // screen test checks for ACTION_CHOOSER.
            Button(onClick = {
                val send = Intent(Intent.ACTION_SEND).setType("text/plain")
                    .putExtra(Intent.EXTRA_TEXT, "Get your groceries delivered in minutes with ZendeLio.")
                context.startActivity(Intent.createChooser(send, "Invite friends"))
            }) { Text("Invite friends") }
        }
    }
}
