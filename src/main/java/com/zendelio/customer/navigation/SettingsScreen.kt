package com.zendelio.customer.navigation

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.selection.selectable
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.navigation.NavHostController
import com.zendelio.customer.ui.components.BackNavigationIcon
import com.zendelio.customer.util.rememberAppContainer

/** Dark mode: follow the system, always light or always dark. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(navController: NavHostController) {
    val settings = rememberAppContainer().settingsManager
    val darkMode by settings.darkModeOverride.collectAsState()
    Scaffold(topBar = { TopAppBar(title = { Text("Settings") }, navigationIcon = { BackNavigationIcon { navController.popBackStack() } }) }) { padding ->
        Column(Modifier.padding(padding).padding(16.dp)) {
            Text("Dark mode", style = MaterialTheme.typography.titleSmall)
            listOf(null to "Follow system", false to "Light", true to "Dark").forEach { (value, label) ->
                Row(
                    Modifier.fillMaxWidth().selectable(darkMode == value) { settings.setDarkModeOverride(value) }.padding(vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    RadioButton(selected = darkMode == value, onClick = null)
                    Text(label, Modifier.padding(start = 12.dp))
                }
            }
        }
    }
}
