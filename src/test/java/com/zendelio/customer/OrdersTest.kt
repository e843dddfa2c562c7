/*
 * Drives MainActivity under Robolectric through order tracking, cancelling, the order history
 * tabs, rating, reorder and order chat, all against the in-memory backend that StandInRule starts.
 * The tests then check the backend's own record of each order. StandInRule runs first (rule order
 * 0), so a customer is signed in with one saved address before the activity launches. Orders are
 * made either through the checkout screens (trackNewOrder) or straight through the repositories
 * (order). The backend's moveOrder then plays the store and driver moving an order along.
 * OrdersRulesTest checks the status sets and the rating dialog's submit with no UI.
 */
package com.zendelio.customer

import android.os.Looper
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.assertIsNotDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.isDisplayed
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.zendelio.customer.data.remote.dto.OrderDto
import com.zendelio.customer.ui.orders.RatingDialogSubmitLambda
import com.zendelio.customer.ui.orders.SubmitRatingLambda
import com.zendelio.customer.ui.orders.activeStatuses
import com.zendelio.customer.ui.tracking.TRACK_REFRESH_MS
import com.zendelio.customer.ui.tracking.cancellableStatuses
import com.zendelio.customer.ui.tracking.statusOrder
import java.time.Duration
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class OrdersTest {
    @get:Rule(order = 0) val standIn = StandInRule(signedIn = true, withAddress = true)
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())
    private val container get() = standIn.app.container

    private fun click(text: String) = compose.click(text)
    /**
     * Matches by substring, so "Arriving in" finds a longer ETA text; it checks once and does not
     * wait, unlike awaitText.
     */
    private fun exists(text: String) = compose.onAllNodesWithText(text, substring = true).fetchSemanticsNodes().isNotEmpty()

    /**
     * Places a cash-on-delivery order for the given product-to-quantity pairs through the app's
     * repositories, then sets its status on the backend. single() fails unless exactly one address
     * is saved, which withAddress gives. The returned DTO is the placement's answer from before
     * any move, so callers use only its id and orderNumber.
     */
    private fun order(status: String, vararg lines: Pair<Long, Int>): OrderDto = runBlocking {
        standIn.fillCart(*lines)
        val address = container.addressRepository.list().getOrThrow().single()
        container.orderRepository.placeOrder(address.id, "cod", null).getOrThrow()
            .also { if (status != "placed") standIn.backend.moveOrder(it.id, status) }
    }

    /** Places a cash-on-delivery order through checkout, which opens its tracking. */
    private fun trackNewOrder(): Long {
        standIn.fillCart(1L to 1)
        compose.home()
        click("Cart")
        click("Proceed to checkout")
        compose.awaitText(StandInRule.ADDRESS)
        click("Place order")
        compose.awaitText("Track Order")
        return standIn.lastOrder().id
    }

    /**
     * Each poll advances the paused main looper by TRACK_REFRESH_MS, so work scheduled that far
     * ahead runs before the text is checked.
     */
    private fun refresh(text: String) = compose.waitUntil(10_000) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(TRACK_REFRESH_MS))
        exists(text)
    }

    @Test
    fun trackingCancelsAPlacedOrder() {
        trackNewOrder()
        compose.awaitText("Cancel order")
        assertTrue(exists("Arriving in"))
        click("Cancel order")
        click("Yes, cancel")
        refresh("This order was cancelled.")
        assertEquals("cancelled", standIn.lastOrder().status)
        click("Back to Shop")
        compose.awaitText("Best sellers")
    }

    @Test
    fun trackingShowsTheDriverRefusesCancelAfterPickupAndEndsWhenDelivered() {
        val id = trackNewOrder()
        compose.awaitText("Cancel order")
        click("Cancel order")
        standIn.backend.moveOrder(id, "picked_up")
        refresh("is delivering your order")
        // The backend answers this cancel with a 422, since picked_up is outside its cancellable
        // statuses, yet the dialog must still close.
        click("Yes, cancel")
        compose.waitUntil(5_000) { !exists("Cancel this order?") }
        refresh("Chat with driver")
        assertEquals("picked_up", standIn.lastOrder().status)
        // After the refusal, neither the cancel button nor the cancelled message may appear.
        assertTrue(!exists("Cancel order") && !exists("This order was cancelled."))
        click("Chat with driver")
        compose.awaitText("Order chat")
        compose.onNodeWithContentDescription("Back").performClick()
        // Delivered ends tracking: the ETA and the driver chat go away, and Done leads home.
        standIn.backend.moveOrder(id, "delivered")
        refresh("Done")
        assertTrue(!exists("Arriving in") && !exists("Chat with driver"))
        click("Done")
        compose.awaitText("Best sellers")
    }

    @Test
    fun historyTabsFilterTheOrdersAndATapOpensTheDetail() {
        val delivered = order("delivered", 2L to 1)
        val cancelled = order("cancelled", 12L to 1)
        compose.home()
        click("Orders")
        compose.awaitText("No active orders")
        click("Completed")
        compose.awaitText(delivered.orderNumber)
        assertTrue(!exists(cancelled.orderNumber))
        click("Cancelled")
        compose.awaitText(cancelled.orderNumber)
        assertTrue(!exists(delivered.orderNumber))
        click(cancelled.orderNumber)
        compose.awaitText("Order ${cancelled.orderNumber}")
        compose.awaitText("Farm Eggs × 1")
        // Only a delivered order offers rating.
        assertTrue(!exists("Rate order"))
        compose.onNodeWithContentDescription("Back").performClick()
        compose.awaitText("No active orders")
        // The closed drawer is still composed, so its "My Orders" entry exists but is not
        // displayed until the menu button opens it.
        compose.onNodeWithText("My Orders").assertIsNotDisplayed()
        compose.onNodeWithContentDescription("Open menu").performClick()
        compose.waitUntil(5_000) { compose.onNodeWithText("My Orders").isDisplayed() }
    }

    @Test
    fun deliveredOrderOffersRatingAndReorderFillsTheCart() {
        val delivered = order("delivered", 2L to 2, 12L to 1)
        compose.home()
        click("Orders")
        click("Completed")
        click(delivered.orderNumber)
        compose.awaitText("Shimla Apple × 2")
        compose.onNodeWithText("₹298.00").assertExists()
        compose.onNodeWithText("Rate order").assertExists()
        // The dialog's text field never lets Robolectric's dialog window idle: its submit runs as the dialog wires it.
        val rated = mutableStateOf(false)
        val shown = mutableStateOf(true)
        runBlocking {
            // The submit is built on this runBlocking scope, so anything it launches there
            // finishes before runBlocking returns and the flags below are checked. It gets star
            // values 4 and 5 and a blank review.
            RatingDialogSubmitLambda(SubmitRatingLambda(this, container, delivered.id, rated, shown), mutableIntStateOf(4), mutableIntStateOf(5), mutableStateOf(" "))()
        }
        assertTrue(rated.value && !shown.value)
        click("Reorder items")
        compose.awaitText("My Cart")
        compose.awaitText("Farm Eggs")
        // Placing the order emptied the cart, so it now holds exactly the reordered quantities: 2
        // of product 2 and 1 of product 12.
        assertEquals(mapOf(2L to 2, 12L to 1), container.cartState.items.value.mapValues { it.value.quantity })
    }

    @Test
    fun orderChatListsTheMessagesAndSendsOne() {
        val placed = order("placed", 9L to 1)
        // One message is on the order before the screen opens, so the chat must load earlier
        // messages as well as send.
        runBlocking { container.chatRepository.send(placed.id, "Please ring the bell").getOrThrow() }
        compose.home()
        click("Orders")
        compose.awaitText(placed.orderNumber)
        click(placed.orderNumber)
        compose.awaitText("Order ${placed.orderNumber}")
        compose.onNodeWithContentDescription("Chat").performClick()
        compose.awaitText("Please ring the bell")
        compose.onNode(hasSetTextAction()).performTextInput("Leave it at the door")
        compose.onNodeWithContentDescription("Send").performClick()
        // The input field holds the typed text until it is cleared, so the wait looks for a node
        // with that text that is not the field, that is, the sent message.
        compose.waitUntil(5_000) { compose.onAllNodes(hasText("Leave it at the door") and !hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        val first = compose.onNodeWithText("Please ring the bell").fetchSemanticsNode().boundsInRoot.top
        assertTrue(first < compose.onNodeWithText("Leave it at the door").fetchSemanticsNode().boundsInRoot.top)
        // Exactly two on the backend means the send reached it once.
        assertEquals(2, runBlocking { container.chatRepository.messages(placed.id).getOrThrow() }.size)
    }
}

/**
 * Plain JVM tests, with no Robolectric runner.
 */
class OrdersRulesTest {
    @Test
    fun statusSetsOfTheTabsAndTheChecklist() {
        // The active tab covers every checklist step but the last; on_hold, delivered and
        // cancelled are never active.
        assertEquals(statusOrder.dropLast(1).toSet(), activeStatuses)
        assertTrue(listOf("on_hold", "delivered", "cancelled").none { it in activeStatuses })
        // picked_up is the fifth step (index 4); cancelled and on_hold are not steps, so indexOf
        // gives -1 for both.
        assertEquals(listOf(4, -1, -1), listOf("picked_up", "cancelled", "on_hold").map(statusOrder::indexOf))
        assertEquals(statusOrder.take(3).toSet(), cancellableStatuses)
    }

    @Test
    fun ratingDialogSendsABlankReviewAsNone() {
        val sent = mutableListOf<Triple<Int, Int, String?>>()
        val review = mutableStateOf("  ")
        // The submit gets a plain function as its sender, so each call is recorded as (first
        // stars, second stars, review).
        val submit = RatingDialogSubmitLambda({ p, d, r -> sent += Triple(p, d, r) }, mutableIntStateOf(4), mutableIntStateOf(5), review)
        // The review state is read on each call: two spaces go out as null, and after the change
        // "Fresh" goes out as is.
        submit()
        review.value = "Fresh"
        submit()
        assertEquals(listOf(Triple(4, 5, null), Triple(4, 5, "Fresh")), sent)
    }
}
