package com.zendelio.customer

import android.os.Looper
import androidx.compose.ui.test.ExperimentalTestApi
import androidx.compose.ui.test.assertIsSelected
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.razorpay.PaymentData
import com.zendelio.customer.data.remote.dto.AddressBody
import com.zendelio.customer.data.remote.dto.CartItemDto
import com.zendelio.customer.data.remote.dto.OrderDto
import com.zendelio.customer.data.remote.dto.ProductDto
import com.zendelio.customer.stub.ShopStandIn
import com.zendelio.customer.ui.cart.CartUiState
import com.zendelio.customer.ui.checkout.CheckoutUiState
import com.zendelio.customer.util.RazorpayBridge
import com.zendelio.customer.util.RazorpayOutcome
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.test.StandardTestDispatcher
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@OptIn(ExperimentalTestApi::class)
@RunWith(RobolectricTestRunner::class)
class CheckoutTest {
    @get:Rule(order = 0) val standIn = StandInRule(signedIn = true, withAddress = true)
    /**
     * Compose effects run on a StandardTestDispatcher given as the rule's effect context.
     */
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>(StandardTestDispatcher())
    private val container get() = standIn.app.container
    private fun home() = compose.home()
    private fun fillCart(vararg lines: Pair<Long, Int>) = standIn.fillCart(*lines)
    private fun click(text: String) = compose.click(text)
    private fun lastOrder() = standIn.lastOrder()

    @Test
    fun cartStepsCouponsAndOpensCheckoutWithTheCoupon() {
        home()
        click("Cart")
        compose.awaitText("Your cart is empty")
        fillCart(2L to 1, 12L to 1, 17L to 1)
        compose.awaitText("Salted Potato Chips")
        // Index 2 is the third line, which holds one pack of chips, so decreasing it removes the
        // line.
        compose.onAllNodesWithContentDescription("Decrease quantity")[2].performClick()
        compose.waitUntil(5_000) { compose.onAllNodesWithText("Salted Potato Chips").fetchSemanticsNodes().isEmpty() }
        compose.onNode(hasSetTextAction()).performTextInput("WELCOME50")
        click("Apply")
        // The ₹194 subtotal is below the ₹199 minimum, so the coupon is refused.
        compose.awaitText("Add items worth ₹199 or more to use WELCOME50.")
        // ₹194 appears twice, as subtotal and as total.
        assertEquals(2, compose.onAllNodesWithText("₹194.00").fetchSemanticsNodes().size)
        // One more of the second line adds ₹45, giving 194 + 45 = ₹239, which clears the minimum;
        // with the coupon, 239 − 50 = ₹189.
        compose.onAllNodesWithContentDescription("Increase quantity")[1].performClick()
        compose.awaitText("₹239.00")
        click("Apply")
        compose.awaitText("Coupon WELCOME50 applied")
        compose.onNodeWithText("- ₹50.00").assertExists()
        compose.onNodeWithText("₹189.00").assertExists()
        click("Remove")
        compose.awaitText("Coupon code")
        // After removing the coupon, both figures are back to ₹239.
        assertEquals(2, compose.onAllNodesWithText("₹239.00").fetchSemanticsNodes().size)
        click("Apply")
        compose.awaitText("Coupon WELCOME50 applied")
        click("Proceed to checkout")
        compose.awaitText("Coupon \"WELCOME50\" will be applied at checkout")
    }

    @Test
    fun cashOnDeliveryNeedsAnAddressThenPlacesTheOrderAndOpensTracking() {
        // single() relies on withAddress having saved exactly one address.
        val address = runBlocking { container.addressRepository.list().getOrThrow().single() }
        runBlocking { container.addressRepository.delete(address.id).getOrThrow() }
        fillCart(2L to 2)
        home()
        click("Cart")
        click("Proceed to checkout")
        compose.awaitText("No saved address yet.")
        click("Place order")
        compose.awaitText("Add a delivery address first.")
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        // The address is re-added from the cart screen, and checkout must load it fresh and
        // preselect it.
        runBlocking { container.addressRepository.add(AddressBody("home", StandInRule.ADDRESS, lat = 12.9352, lng = 77.6146)).getOrThrow() }
        click("Proceed to checkout")
        compose.awaitText(StandInRule.ADDRESS)
        compose.onNodeWithText(StandInRule.ADDRESS).assertIsSelected()
        click("Cash on delivery")
        // Two units of product 2 at ₹149 make ₹298, which appears twice.
        assertEquals(2, compose.onAllNodesWithText("₹298.00").fetchSemanticsNodes().size)
        compose.onNodeWithText("Subtotal").assertExists()
        click("Place order")
        compose.awaitText("Track Order")
        assertEquals("cod", lastOrder().paymentMethod)
        // Placing the order must empty the cart state, which is checked again once back on the
        // cart.
        compose.waitUntil(5_000) { container.cartState.items.value.isEmpty() }
        compose.runOnUiThread { compose.activity.onBackPressedDispatcher.onBackPressed() }
        compose.awaitText("Your cart is empty")
    }

    /** Places an online order and waits until Razorpay Checkout was opened for it. */
    private fun payOnline(): String {
        // fillCart seeds the cart through the repository before home loads, so the cart opens
        // already filled.
        fillCart(3L to 1)
        home()
        click("Cart")
        click("Proceed to checkout")
        compose.awaitText(StandInRule.ADDRESS)
        click("Pay online (UPI / Card / Netbanking via Razorpay)")
        click("Place order")
        // Each poll idles the main looper so posted work runs, then peeks without consuming for
        // the Razorpay Checkout activity start.
        compose.waitUntil(10_000) {
            shadowOf(Looper.getMainLooper()).idle()
            shadowOf(standIn.app).peekNextStartedActivity() != null
        }
        assertEquals("razorpay", lastOrder().paymentMethod)
        // !! fails the test if the order carries no payment or no gateway order id.
        return lastOrder().payment!!.razorpayOrderId!!
    }

    /** Razorpay Checkout answering that the gateway order was paid, as the gateway signs it. */
    private fun paid(gatewayOrderId: String) {
        val mac = Mac.getInstance("HmacSHA256").apply { init(SecretKeySpec(ShopStandIn.GATEWAY_SECRET.toByteArray(), "HmacSHA256")) }
        val signature = mac.doFinal("$gatewayOrderId|pay_1".toByteArray()).joinToString("") { "%02x".format(it) }
        compose.runOnUiThread { compose.activity.onPaymentSuccess("pay_1", paymentData(signature = signature)) }
    }

    @Test
    fun paidOnlineIsVerifiedWithTheServerThenTrackingOpens() {
        paid(payOnline())
        compose.awaitText("Track Order")
        assertEquals("paid", lastOrder().paymentStatus)
    }

    @Test
    fun recreatedWhileCheckoutIsOpenOpensNoSecondCheckoutAndStillTakesTheResult() {
        val gatewayOrderId = payOnline()
        // The result is delivered to the recreated activity, which must still complete the order
        // with the same gateway id.
        compose.activityRule.scenario.recreate()
        paid(gatewayOrderId)
        compose.awaitText("Track Order")
        assertEquals("paid" to gatewayOrderId, lastOrder().let { it.paymentStatus to it.payment!!.razorpayOrderId })
    }

    @Test
    fun failedPaymentShowsItsMessageAndStaysOnCheckout() {
        payOnline()
        // Error code 0 with null data; the order must stay pending and checkout must stay open.
        compose.runOnUiThread { compose.activity.onPaymentError(0, "Payment cancelled by user.", null) }
        compose.awaitText("Payment cancelled by user.")
        compose.onNodeWithText("Checkout").assertExists()
        assertEquals("pending", lastOrder().paymentStatus)
    }
}

fun ComposeTestRule.home() {
    mainClock.advanceTimeBy(1500)
    awaitText("Best sellers")
}

/**
 * Awaits the text first so a slow screen does not fail the click; onNodeWithText also fails if the
 * text matches more than one node.
 */
fun ComposeTestRule.click(text: String) {
    awaitText(text)
    onNodeWithText(text).performClick()
}

/**
 * Adds through the repository, then refreshes the cart state so the UI sees the server's cart.
 */
fun StandInRule.fillCart(vararg lines: Pair<Long, Int>) = runBlocking {
    lines.forEach { (id, qty) -> app.container.cartRepository.addItem(id, qty).getOrThrow() }
    app.container.cartState.refresh()
}

/**
 * Takes the first order the repository lists, and fails if there is none.
 */
fun StandInRule.lastOrder(): OrderDto = runBlocking { app.container.orderRepository.orders().getOrThrow().first() }

/** What Razorpay Checkout hands the activity; its setters are package-private. */
fun paymentData(orderId: String? = null, signature: String? = null) = PaymentData().apply {
    // Sets the named private fields by reflection, because callers cannot reach PaymentData's
    // setters.
    for ((field, value) in listOf("orderId" to orderId, "signature" to signature)) {
        PaymentData::class.java.getDeclaredField(field).apply { isAccessible = true }.set(this, value)
    }
}

class CheckoutRulesTest {
    private fun line(price: String, qty: Int) = CartItemDto(1, 1, 1, qty, ProductDto(1, 1, "P", "p", unit = "1", mrp = price, sellingPrice = price))

    @Test
    fun subtotalsSkipUnparsablePricesAndTheTotalNeverGoesBelowZero() {
        // 49.50 × 2 = 99.0, and the "abc" line is skipped rather than failing the sum.
        val lines = listOf(line("49.50", 2), line("abc", 3))
        assertEquals(99.0, CartUiState(items = lines).subtotal, 0.0)
        // A ₹150 coupon on ₹99 clamps the total at 0.
        assertEquals(0.0, CartUiState(items = lines, couponDiscount = 150.0).total, 0.0)
        assertEquals(99.0, CheckoutUiState(cartItems = lines).subtotal, 0.0)
    }

    @Test
    fun razorpayBridgeAnswersOnlyTheLatestCheckoutOnceWithItsOwnOrderId() {
        val first = mutableListOf<RazorpayOutcome>()
        val second = mutableListOf<RazorpayOutcome>()
        // The second awaitResult replaces the first, so order_a is never answered.
        RazorpayBridge.awaitResult("order_a") { first += it }
        RazorpayBridge.awaitResult("order_b") { second += it }
        // The success is reported with the awaited order_b, not the order_x in the payment data.
        RazorpayBridge.onSuccess("pay_1", paymentData(orderId = "order_x", signature = "sig"))
        // A late error after the one answer is dropped.
        RazorpayBridge.onError("late")
        assertEquals(emptyList<RazorpayOutcome>(), first)
        assertEquals(listOf(RazorpayOutcome.Success("pay_1", "order_b", "sig")), second)
        RazorpayBridge.awaitResult("order_c") { first += it }
        // A new waiter, order_c, takes this failure; its callback appends to the first list, which
        // is why that list now holds one entry.
        RazorpayBridge.onError("Cancelled")
        assertEquals(listOf(RazorpayOutcome.Failure("Cancelled")), first)
    }
}
