/*
 * Shows one order's details in Compose, loading the order by id and showing a spinner until it
 * arrives. Once loaded, it shows the item list with a reorder button, plus a rate button for
 * delivered orders that opens a rating dialog. The screen remembers the loaded order, whether the
 * dialog is open and whether the order has been rated, and passes these to the helper lambdas. The
 * dialog keeps its own two star ratings and comment text, and hands them to the submit handler
 * only when Submit is tapped.
 */
package com.zendelio.customer.ui.orders

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.outlined.Star
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zendelio.customer.ui.components.BackNavigationIcon
import com.zendelio.customer.data.remote.dto.OrderDto
import com.zendelio.customer.ui.theme.BrandGreen
import com.zendelio.customer.util.rememberAppContainer

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun OrderDetailScreen(
    orderId: Long,
    onBack: () -> Unit,
    onReorder: () -> Unit,
    onChatClick: () -> Unit,
) {
    val container = rememberAppContainer()
    val scope = rememberCoroutineScope()
    // Null means "not loaded yet". A failed load also yields null through getOrNull, so the
    // spinner then stays on screen.
    var order by remember { mutableStateOf<OrderDto?>(null) }
    val showRatingDialog = remember { mutableStateOf(false) }
    // Held only with remember, so the flag is lost when the screen leaves composition and the rate
    // button can appear again.
    val rated = remember { mutableStateOf(false) }

    // Keyed on orderId, so a new id cancels the running fetch and starts another. The old order is
    // not cleared first and stays shown until the new result replaces it.
    LaunchedEffect(orderId) { order = container.orderRepository.order(orderId).getOrNull() }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { OrderDetailTitle(order) },
                navigationIcon = { BackNavigationIcon(onBack) },
                actions = { ChatAction(onChatClick) },
            )
        },
    ) { pad ->
        val current = order
        // The delegated order property cannot be smart-cast, which is why it is copied into the
        // local current before the null check.
        if (current == null) {
            Box(Modifier.padding(pad).fillMaxSize(), contentAlignment = Alignment.Center) {
                CircularProgressIndicator(color = BrandGreen)
            }
        } else {
            Column(Modifier.padding(pad).fillMaxSize()) {
                // weight(1f) gives the list all height left over after the button column, keeping
                // the buttons pinned to the bottom.
                LazyColumn(Modifier.weight(1f)) { orderItems(current) }
                Column(Modifier.padding(16.dp)) {
                    // Exact, case-sensitive match on the status string. Any other value, or a true
                    // rated flag, hides the rate button and its spacer.
                    if (current.status == "delivered" && !rated.value) {
                        OutlinedButton(
                            onClick = { showRatingDialog.value = true },
                            modifier = Modifier.fillMaxWidth().height(48.dp),
                            shape = MaterialTheme.shapes.large,
                        ) { Text("Rate order") }
                        Spacer(Modifier.height(8.dp))
                    }
                    Button(
                        onClick = ReorderLambda(scope, current, onReorder, container),
                        modifier = Modifier.fillMaxWidth().height(52.dp),
                        shape = MaterialTheme.shapes.large,
                    ) { Text("Reorder items") }
                }
            }

            // Sits in the loaded branch, so the dialog can only appear once an order is present.
            if (showRatingDialog.value) {
                RatingDialog(
                    onDismiss = ClosedRatingDialogLambda(showRatingDialog),
                    onSubmit = SubmitRatingLambda(scope, container, orderId, rated, showRatingDialog),
                )
            }
        }
    }
}

@Composable
private fun RatingDialog(
    onDismiss: () -> Unit,
    onSubmit: (productRating: Int, driverRating: Int, comment: String?) -> Unit,
) {
    // Both ratings start at 5, so submitting without changes sends 5, 5 and no review.
    val productRating = remember { mutableIntStateOf(5) }
    val driverRating = remember { mutableIntStateOf(5) }
    // Starts empty and holds whatever is typed.
    val comment = remember { mutableStateOf("") }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = RatingDialogSubmitLambda(onSubmit, productRating, driverRating, comment)) { Text("Submit") } },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
        title = { Text("Rate your order") },
        text = {
            Column {
                Text("Products")
                // Each selector reads the current int value and writes back through its own change
                // lambda, so the two ratings stay independent.
                StarSelector(productRating.intValue, ProductRatingChangeLambda(productRating))
                Spacer(Modifier.height(12.dp))
                Text("Delivery partner")
                StarSelector(driverRating.intValue, DriverRatingChangeLambda(driverRating))
                Spacer(Modifier.height(12.dp))
                OutlinedTextField(
                    value = comment.value,
                    onValueChange = ReviewChangeLambda(comment),
                    label = { Text("Comment (optional)") },
                )
            }
        },
    )
}

/**
 * Stateless: the caller owns the rating and recomposes the selector with the new value after
 * onChange.
 */
@Composable
private fun StarSelector(rating: Int, onChange: (Int) -> Unit) {
    Row {
        // Star i is filled when i is at most the rating, so a rating of 3 fills stars 1 to 3 and
        // outlines 4 and 5. Tapping always reports a value from 1 to 5, never 0.
        for (i in 1..5) {
            IconButton(onClick = { onChange(i) }) {
                Icon(
                    if (i <= rating) Icons.Filled.Star else Icons.Outlined.Star,
                    contentDescription = "$i star",
                    tint = MaterialTheme.colorScheme.primary,
                )
            }
        }
    }
}
