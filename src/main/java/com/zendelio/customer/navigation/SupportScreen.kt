package com.zendelio.customer.navigation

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
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.zendelio.customer.ui.components.BackNavigationIcon

/** Where to get help: an order's own chat, reached through My Orders. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SupportScreen(navController: NavHostController) {
    Scaffold(topBar = { TopAppBar(title = { Text("Help & Support") }, navigationIcon = { BackNavigationIcon { navController.popBackStack() } }) }) { padding ->
        Column(Modifier.padding(padding).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
            Text("Need help with an order?", style = MaterialTheme.typography.titleMedium)
            Text("Open the order from My Orders and use its chat to reach the store and your delivery partner.")
            Button(onClick = { navController.navigate(Routes.ORDER_HISTORY) }) { Text("My Orders") }
        }
    }
}
