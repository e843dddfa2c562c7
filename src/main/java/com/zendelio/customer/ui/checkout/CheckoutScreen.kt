/*
 * Renders the checkout screen and drives order placement. A ViewModel built from the app
 * container's address, cart and order repositories owns all state, and the screen reads it as one
 * state object. Address rows and payment options send selections back to the ViewModel, and
 * PlaceOrderBar in the bottom bar places the order. When state.placedOrder becomes non-null, an
 * effect refreshes the shared cart and then either reports the order at once or, for the
 * "razorpay" method, asks the ViewModel for a gateway order, registers a result handler with
 * RazorpayBridge and opens the Razorpay Checkout. The ViewModel confirms the payment before
 * onOrderPlaced fires.
 */
package com.zendelio.customer.ui.checkout

import android.app.Activity
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.selectable
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.CreditCard
import androidx.compose.material.icons.filled.LocalShipping
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.RadioButton
import androidx.compose.material3.RadioButtonDefaults
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.zendelio.customer.ui.components.BackNavigationIcon
import com.zendelio.customer.ui.theme.BrandGreen
import com.zendelio.customer.ui.theme.BrandGreenDark
import com.zendelio.customer.ui.theme.BrandGreenSoft
import com.zendelio.customer.util.RazorpayBridge
import com.zendelio.customer.util.rememberAppContainer
import com.razorpay.Checkout
import org.json.JSONObject

/**
 * Checkout: pick a delivery address and a payment method (Razorpay, COD,
 * or the disabled wallet option). Once the order is placed, online payments
 * open Razorpay's native checkout.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CheckoutScreen(
    couponCode: String?,
    onBack: () -> Unit,
    onOrderPlaced: (orderId: Long) -> Unit,
) {
    val container = rememberAppContainer()
    // The initializer runs only when no CheckoutViewModel exists yet for this ViewModel store
    // owner. Later recompositions get the cached instance, so a different couponCode passed
    // afterwards never reaches the ViewModel.
    val viewModel: CheckoutViewModel = viewModel(
        factory = viewModelFactory {
            initializer {
                CheckoutViewModel(
                    container.addressRepository,
                    container.cartRepository,
                    container.orderRepository,
                    couponCode,
                )
            }
        },
    )
    // collectAsState recomposes the whole screen whenever the ViewModel emits a new state, so
    // every read below sees one consistent snapshot.
    val state by viewModel.state.collectAsState()
    val context = LocalContext.current

    // Once the order is placed, refresh the cart and either finish right away
    // or open Razorpay checkout, waiting for its result via RazorpayBridge.
    LaunchedEffect(state.placedOrder, state.paid) {
        // The effect is keyed on placedOrder and paid, so it restarts only when one of them
        // changes, or when the screen is recreated. While no order exists it does nothing.
        val order = state.placedOrder ?: return@LaunchedEffect
        // The shared cart is refreshed before the branch, so both cash-on-delivery and online
        // orders leave the app-wide cart state reloaded.
        container.cartState.refresh()
                  // The payment method strings here must match the values passed to
                  // selectPaymentMethod below. Any method other than "razorpay", such as "cod",
                  // and a verified online payment finish right after the refresh.
                  if (order.paymentMethod != "razorpay" || state.paid) {
            onOrderPlaced(order.id)
            return@LaunchedEffect
        }

        // Razorpay's Checkout.open needs an Activity. If the Compose context is not one, the
        // effect stops here without changing state.
        val activity = context as? Activity
        if (activity == null) return@LaunchedEffect
        // The ViewModel outlives a recreated screen, which waits for the checkout already open.
        if (!viewModel.startPayment(order.id)) return@LaunchedEffect

        // getOrNull turns a failed creation result into null, so a failure and an empty result
        // both take the same error path.
        val rzpOrder = viewModel.createRazorpayOrder(order.id).getOrNull()
        if (rzpOrder == null) {
            viewModel.markPaymentFailed("Could not start payment. Please try again.")
            return@LaunchedEffect
        }

        // The handler is registered under the gateway order id before checkout.open, so it is
        // already in place when the checkout UI reports a result. The ViewModel handles it in its
        // own scope, which a recreated activity doesn't cancel, and the effect then finishes.
        RazorpayBridge.awaitResult(rzpOrder.razorpayOrderId) { result -> viewModel.confirmPayment(order.id, result) }

        // The key comes from the server-created gateway order rather than from app code, so each
        // payment uses whatever key the backend returned.
        val checkout = Checkout().apply {
            setKeyID(rzpOrder.key)
        }
        // Order id, currency and amount are copied unchanged from the gateway order, so the
        // checkout charges exactly what the server set up. The description shows the
        // customer-facing order number rather than the numeric id.
        val options = JSONObject().apply {
            put("name", "Example Store")
            put("description", "Order ${order.orderNumber}")
            put("order_id", rzpOrder.razorpayOrderId)
            put("currency", rzpOrder.currency)
            put("amount", rzpOrder.amount)
        }
        checkout.open(activity, options)
    }

    Scaffold(
        topBar = { TopAppBar(title = { Text("Checkout") }, navigationIcon = { BackNavigationIcon(onBack) }) },
        bottomBar = {
            Surface(shadowElevation = 12.dp, shape = RoundedCornerShape(topStart = 24.dp, topEnd = 24.dp)) {
                PlaceOrderBar(state = state, viewModel = viewModel)
            }
        },
    ) { padding ->
        if (state.loading) {
            Box(
                Modifier
                    .padding(padding)
                    .fillMaxSize(),
                contentAlignment = Alignment.Center,
            ) { CircularProgressIndicator(color = BrandGreen) }
            return@Scaffold
        }

        Column(
            modifier = Modifier
                .padding(padding)
                .fillMaxSize()
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
        ) {
            Text("Deliver to", style = MaterialTheme.typography.titleSmall)
            Spacer(Modifier.height(10.dp))
            if (state.addresses.isEmpty()) {
                Text(
                    "No saved address yet.",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
            } else {
                // A row is highlighted only when its id equals selectedAddressId. If the selected
                // id matches no address, every row appears unselected.
                state.addresses.forEach { address ->
                    val selected = state.selectedAddressId == address.id
                    // The whole row is selectable, and the RadioButton repeats the same
                    // selectAddress call, so tapping either one selects the address.
                    Row(
                        verticalAlignment = Alignment.CenterVertically,
                        modifier = Modifier
                            .fillMaxWidth()
                            .padding(vertical = 4.dp)
                            .clip(MaterialTheme.shapes.medium)
                            .border(
                                BorderStroke(1.5.dp, if (selected) BrandGreen else MaterialTheme.colorScheme.outlineVariant),
                                MaterialTheme.shapes.medium,
                            )
                            .background(if (selected) BrandGreenSoft else MaterialTheme.colorScheme.surface, MaterialTheme.shapes.medium)
                            .selectable(selected, onClick = { viewModel.selectAddress(address.id) })
                            .padding(horizontal = 12.dp, vertical = 10.dp),
                    ) {
                        RadioButton(
                            selected = selected,
                            onClick = { viewModel.selectAddress(address.id) },
                            colors = RadioButtonDefaults.colors(selectedColor = BrandGreen),
                        )
                        Column {
                            Text(
                                address.label.uppercase(),
                                color = if (selected) BrandGreenDark else MaterialTheme.colorScheme.onSurfaceVariant,
                                style = MaterialTheme.typography.labelMedium,
                            )
                            Text(address.addressLine, style = MaterialTheme.typography.bodyMedium)
                        }
                    }
                }
            }

            Spacer(Modifier.height(20.dp))
            Row(
                verticalAlignment = Alignment.CenterVertically,
                modifier = Modifier
                    .fillMaxWidth()
                    .clip(MaterialTheme.shapes.medium)
                    .background(BrandGreenSoft)
                    .padding(horizontal = 14.dp, vertical = 12.dp),
            ) {
                Icon(Icons.Filled.Schedule, null, Modifier.size(18.dp), tint = BrandGreenDark)
                Spacer(Modifier.width(10.dp))
                Text("Delivery slot: Express delivery (30-45 mins)", color = BrandGreenDark, style = MaterialTheme.typography.bodyMedium)
            }

            Spacer(Modifier.height(20.dp))
            Text("Payment method", style = MaterialTheme.typography.titleSmall)
            Spacer(Modifier.height(10.dp))

            // The "razorpay" and "cod" values chosen here are what the placed order carries, and
            // the effect above branches on them.
            PaymentOption(
                icon = Icons.Filled.CreditCard,
                label = "Pay online (UPI / Card / Netbanking via Razorpay)",
                selected = state.paymentMethod == "razorpay",
                onClick = { viewModel.selectPaymentMethod("razorpay") },
            )
            Spacer(Modifier.height(8.dp))
            PaymentOption(
                icon = Icons.Filled.Payments,
                label = "Cash on delivery",
                selected = state.paymentMethod == "cod",
                onClick = { viewModel.selectPaymentMethod("cod") },
            )
            Spacer(Modifier.height(8.dp))
            // The wallet option is always shown as unselected and disabled, with an empty click
            // handler, so it can never become the chosen payment method.
            PaymentOption(
                icon = Icons.Filled.AccountBalanceWallet,
                label = "Pay with wallet",
                selected = false,
                onClick = {},
                enabled = false,
                disabledNote = "Coming soon",
            )

            // The coupon line is shown only for a non-blank code. The code itself reaches the
            // ViewModel through the factory, and this row is just an indication.
            if (!couponCode.isNullOrBlank()) {
                Spacer(Modifier.height(16.dp))
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Icon(Icons.Filled.LocalShipping, null, Modifier.size(16.dp), tint = BrandGreenDark)
                    Spacer(Modifier.width(6.dp))
                    Text("Coupon \"$couponCode\" will be applied at checkout", color = BrandGreenDark, style = MaterialTheme.typography.bodySmall)
                }
            }

            Spacer(Modifier.height(16.dp))
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween, verticalAlignment = Alignment.Top) {
                // The item count sums quantities rather than counting cart lines. For example,
                // lines with quantities 3 and 1 show "Subtotal (4 items)".
                val itemCount = state.cartItems.sumOf { it.quantity }
                Text("Subtotal ($itemCount items)", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodyMedium)
                // The subtotal is formatted to two decimals in the device's default locale, so
                // 123.5 shows as "₹123.50".
                Text("₹${"%.2f".format(state.subtotal)}", style = MaterialTheme.typography.bodyMedium)
            }
        }
    }
}

/**
 * Draws one payment choice as a bordered, selectable row. The same onClick and enabled flag go to
 * both the row and its trailing RadioButton, so a disabled option ignores taps on either.
 */
@Composable
private fun PaymentOption(
    icon: ImageVector,
    label: String,
    selected: Boolean,
    onClick: () -> Unit,
    enabled: Boolean = true,
    disabledNote: String? = null,
) {
    Row(
        verticalAlignment = Alignment.CenterVertically,
        modifier = Modifier
            .fillMaxWidth()
            .clip(MaterialTheme.shapes.medium)
            .border(
                BorderStroke(1.5.dp, if (selected) BrandGreen else MaterialTheme.colorScheme.outlineVariant),
                MaterialTheme.shapes.medium,
            )
            .background(if (selected) BrandGreenSoft else MaterialTheme.colorScheme.surface, MaterialTheme.shapes.medium)
            .selectable(selected = selected, enabled = enabled, onClick = onClick)
            .padding(horizontal = 12.dp, vertical = 12.dp),
    ) {
        // The accent colour is chosen in priority order: disabled gives onSurfaceVariant at half
        // alpha even if selected, selected gives BrandGreenDark, and otherwise it is plain
        // onSurfaceVariant.
        val accent = if (!enabled) MaterialTheme.colorScheme.onSurfaceVariant.copy(alpha = 0.5f)
        else if (selected) BrandGreenDark else MaterialTheme.colorScheme.onSurfaceVariant
        Icon(icon, contentDescription = null, tint = accent)
        Spacer(Modifier.width(12.dp))
        // The weight makes the text column take the remaining width, which pushes the RadioButton
        // to the row's end.
        Column(modifier = Modifier.weight(1f)) {
            Text(label, color = if (enabled) MaterialTheme.colorScheme.onSurface else accent, style = MaterialTheme.typography.bodyMedium)
            // The note appears whenever it is non-null, whether or not the option is enabled, and
            // it is drawn in the accent colour.
            if (disabledNote != null) {
                Text(disabledNote, color = accent, style = MaterialTheme.typography.labelSmall)
            }
        }
        RadioButton(
            selected = selected,
            onClick = onClick,
            enabled = enabled,
            colors = RadioButtonDefaults.colors(selectedColor = BrandGreen),
        )
    }
}
