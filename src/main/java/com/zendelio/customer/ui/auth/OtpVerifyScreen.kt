package com.zendelio.customer.ui.auth

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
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
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import com.zendelio.customer.util.UiState
import com.zendelio.customer.util.rememberAppContainer
import com.zendelio.customer.util.vmFactory

/** Takes the code sent to the phone of the route; a right code logs the customer in. */
@Composable
fun OtpVerifyScreen(onOtpVerified: () -> Unit, onBack: () -> Unit) {
    val container = rememberAppContainer()
    // The destination's own entry holds the route's phone.
    val phone = (LocalViewModelStoreOwner.current as NavBackStackEntry).arguments?.getString("phone").orEmpty()
    val viewModel: AuthViewModel = viewModel(factory = vmFactory { AuthViewModel(container.authRepository) })
    val verifyState by viewModel.verifyState.collectAsState()
    var code by remember { mutableStateOf("") }

    LaunchedEffect(verifyState) { if (verifyState is UiState.Success) onOtpVerified() }

    Column(Modifier.fillMaxSize().padding(24.dp), verticalArrangement = Arrangement.spacedBy(12.dp, Alignment.CenterVertically)) {
        Text("Enter the code", style = MaterialTheme.typography.headlineSmall)
        Text("Sent to $phone", color = MaterialTheme.colorScheme.onSurfaceVariant)
        OutlinedTextField(
            value = code,
            onValueChange = { code = it },
            modifier = Modifier.fillMaxWidth(),
            label = { Text("OTP") },
            singleLine = true,
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.NumberPassword),
        )
        (verifyState as? UiState.Error)?.let { Text(it.message, color = MaterialTheme.colorScheme.error) }
        Button(
            onClick = { viewModel.verifyOtp(phone, code) },
            enabled = verifyState !is UiState.Loading,
            modifier = Modifier.fillMaxWidth(),
        ) { Text("Verify") }
        TextButton(onClick = onBack) { Text("Change number") }
    }
}
