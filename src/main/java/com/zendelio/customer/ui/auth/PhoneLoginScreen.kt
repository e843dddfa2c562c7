/*
 * Collects a phone number, asks AuthViewModel to request a one-time code for it, and passes the
 * number to onOtpSent once the request succeeds. The view model's otpRequestState drives what is
 * shown. Loading disables the button and swaps its label for a spinner, and Error shows its
 * message above the button. Success triggers the hand-off. The typed number lives only in this
 * composable's state, so the view model receives it through requestOtp alone.
 */
package com.zendelio.customer.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.zendelio.customer.util.UiState
import com.zendelio.customer.util.rememberAppContainer
import com.zendelio.customer.util.vmFactory

/** Asks for the phone number and requests a login code for it. */
@Composable
fun PhoneLoginScreen(onOtpSent: (String) -> Unit) {
    val container = rememberAppContainer()
    // viewModel returns the same instance across recompositions while its owner lives, so this
    // factory only runs when no AuthViewModel exists yet.
    val viewModel: AuthViewModel = viewModel(factory = vmFactory { AuthViewModel(container.authRepository) })
    val requestState by viewModel.otpRequestState.collectAsState()
    // Plain remember rather than rememberSaveable: the typed number survives recomposition but not
    // a recreated activity.
    var phone by remember { mutableStateOf("") }

    // The state is reset once handled, so the OTP screen opens once per request.
    LaunchedEffect(requestState) {
        if (requestState is UiState.Success) {
            viewModel.resetOtpRequestState()
            // phone is read when Success arrives, so the number passed on is whatever the field
            // holds at that moment.
            onOtpSent(phone)
        }
    }

    Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically)) {
        Text("Log in with your phone", style = MaterialTheme.typography.headlineSmall)
        Text("We'll send you a one-time code.", color = MaterialTheme.colorScheme.onSurfaceVariant)
        OutlinedTextField(
            value = phone,
            onValueChange = { phone = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("Phone number") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
        )
        (requestState as? UiState.Error)?.let { Text(it.message, color = MaterialTheme.colorScheme.error) }
        // Loading is the only state that disables the button; Error and Success leave it
        // pressable. requestOtp gets the raw field text, including an empty one, with no format
        // check here.
        Button(
            onClick = { viewModel.requestOtp(phone) },
            enabled = requestState !is UiState.Loading,
            modifier = Modifier.fillMaxWidth(),
        ) {
            if (requestState is UiState.Loading) CircularProgressIndicator(Modifier.padding(2.dp)) else Text("Send OTP")
        }
    }
}
