package com.zendelio.customer.navigation

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Send
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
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
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.zendelio.customer.data.remote.dto.ChatMessageDto
import com.zendelio.customer.ui.components.BackNavigationIcon
import com.zendelio.customer.ui.theme.BrandGreenSoft
import com.zendelio.customer.util.rememberAppContainer
import kotlinx.coroutines.launch

/** The messages of one order, oldest first, and a field to send one. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OrderChatScreen(navController: NavHostController) {
    val container = rememberAppContainer()
    val scope = rememberCoroutineScope()
    // The destination's own entry holds the route's orderId.
    val entry = LocalViewModelStoreOwner.current as NavBackStackEntry
    val orderId = entry.arguments?.getString("orderId").orEmpty().toLong()
    var messages by remember { mutableStateOf<List<ChatMessageDto>>(emptyList()) }
    var text by remember { mutableStateOf("") }
    LaunchedEffect(orderId) { messages = container.chatRepository.messages(orderId).getOrDefault(emptyList()) }

    Scaffold(topBar = { TopAppBar(title = { Text("Order chat") }, navigationIcon = { BackNavigationIcon { navController.popBackStack() } }) }) { padding ->
        Column(Modifier.padding(padding).fillMaxSize()) {
            LazyColumn(Modifier.weight(1f), contentPadding = PaddingValues(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
                items(messages, key = { it.id }) { message ->
                    val mine = message.senderType == "customer"
                    Box(Modifier.fillMaxWidth(), contentAlignment = if (mine) Alignment.CenterEnd else Alignment.CenterStart) {
                        Text(
                            message.message,
                            Modifier
                                .background(if (mine) BrandGreenSoft else MaterialTheme.colorScheme.surfaceVariant, MaterialTheme.shapes.medium)
                                .padding(horizontal = 12.dp, vertical = 8.dp),
                        )
                    }
                }
            }
            Row(Modifier.padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(text, { text = it }, Modifier.weight(1f), placeholder = { Text("Type a message") })
                IconButton(
                    enabled = text.isNotBlank(),
                    onClick = {
                        val message = text
                        scope.launch {
                            container.chatRepository.send(orderId, message).onSuccess {
                                messages = messages + it
                                text = ""
                            }
                        }
                    },
                ) { Icon(Icons.AutoMirrored.Filled.Send, contentDescription = "Send") }
            }
        }
    }
}
