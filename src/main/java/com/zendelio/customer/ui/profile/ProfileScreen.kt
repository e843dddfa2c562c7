/*
 * Shows and edits the signed-in customer's profile. On entry, if logged in, it loads the profile
 * and copies name and email into editable fields, while the phone is shown read-only. Save sends
 * both fields and replaces the held customer with the server's answer, then shows either a success
 * line or the error turned into a user message. When logged out, it shows only a login prompt.
 */
package com.zendelio.customer.ui.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.zendelio.customer.data.remote.dto.CustomerDto
import com.zendelio.customer.data.remote.dto.UpdateProfileBody
import com.zendelio.customer.data.remote.toUserMessage
import com.zendelio.customer.navigation.Routes
import com.zendelio.customer.ui.components.BottomNavBar
import com.zendelio.customer.util.rememberAppContainer
import kotlinx.coroutines.launch

/** The customer's name, phone and email; name and email can be edited. Logged out, it offers login. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ProfileScreen(navController: NavHostController, onLogin: () -> Unit) {
    val container = rememberAppContainer()
    val scope = rememberCoroutineScope()
    var customer by remember { mutableStateOf<CustomerDto?>(null) }
    var name by remember { mutableStateOf("") }
    var email by remember { mutableStateOf("") }
    var message by remember { mutableStateOf<String?>(null) }
    // Read on each composition, not observed, so the screen notices a logout only when it is
    // composed again.
    val loggedIn = container.authRepository.isLoggedIn()

    // Keyed on loggedIn, so a change of login state reruns the fetch. A failed fetch leaves the
    // fields blank and shows no message.
    LaunchedEffect(loggedIn) {
        if (!loggedIn) return@LaunchedEffect
        container.authRepository.getProfile().onSuccess {
            customer = it
            name = it.name.orEmpty()
            email = it.email.orEmpty()
        }
    }

    Scaffold(
        topBar = { TopAppBar(title = { Text("Profile") }) },
        bottomBar = { BottomNavBar(navController, Routes.PROFILE) },
    ) { padding ->
        Column(Modifier.padding(padding).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            // return@Column stops the rest of the column, so no profile fields appear while logged
            // out.
            if (!loggedIn) {
                Text("Log in to see your profile.", style = MaterialTheme.typography.titleMedium)
                Button(onClick = onLogin) { Text("Login") }
                return@Column
            }
            // Stays empty until the profile loads.
            Text(customer?.phone.orEmpty(), style = MaterialTheme.typography.titleMedium)
            OutlinedTextField(name, { name = it }, Modifier.fillMaxWidth(), label = { Text("Name") }, singleLine = true)
            OutlinedTextField(email, { email = it }, Modifier.fillMaxWidth(), label = { Text("Email") }, singleLine = true)
            message?.let { Text(it, color = MaterialTheme.colorScheme.onSurfaceVariant) }
            Button(
                onClick = {
                    scope.launch {
                        // Any exception becomes the message through toUserMessage. On success only
                        // customer is replaced, and the fields keep what was typed.
                        message = runCatching { container.api.updateProfile(UpdateProfileBody(name, email)) }
                            .fold({ customer = it; "Profile saved." }, { it.toUserMessage() })
                    }
                },
                modifier = Modifier.fillMaxWidth(),
            ) { Text("Save") }
        }
    }
}
