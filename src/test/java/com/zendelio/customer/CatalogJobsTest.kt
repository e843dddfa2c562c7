/*
 * Walks a signed-in user who has a saved address through home, categories, category product lists,
 * search, product detail and wishlist. It checks both the rendered text and the container's shared
 * state holders (cart, wishlist and recent searches), which the screens update asynchronously, so
 * most steps wait for text or state rather than asserting at once. The helpers build on each
 * other: click taps the first match, clickThen also waits for the text the tap should reveal, and
 * awaitGone waits for text to leave. shownOrder reads each match's bounds and sorts by top and
 * then left. For example, tops of 100, 100 and 300 with lefts of 200, 0 and 0 give the second,
 * first and third names.
 */
package com.zendelio.customer

import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.test.performTouchInput
import androidx.compose.ui.test.swipeUp
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CatalogJobsTest {
    @get:Rule(order = 0) val standIn = StandInRule(signedIn = true, withAddress = true)
    @get:Rule(order = 1) val compose = createAndroidComposeRule<MainActivity>()
    /**
     * A getter rather than a stored value, so the app is read at each use, after the rules have
     * built it, not when the test instance is constructed.
     */
    private val container get() = standIn.app.container
    /**
     * Picks out the vertically scrolling lazy grid: a horizontal row may also offer
     * scroll-to-index, but it has no vertical axis range.
     */
    private val grid = hasScrollToIndexAction() and SemanticsMatcher.keyIsDefined(SemanticsProperties.VerticalScrollAxisRange)

    private fun openHome() {
        compose.mainClock.advanceTimeBy(1500)
        compose.awaitText("Best sellers")
    }

    /**
     * onFirst because a name can appear more than once, for example as a chip and as a card; it
     * still fails if there is no match.
     */
    private fun click(text: String) = compose.onAllNodesWithText(text).onFirst().performClick()

    private fun clickThen(text: String, next: String) {
        click(text)
        compose.awaitText(next)
    }

    /**
     * Uses waitUntil's default timeout, which is one second in the Compose test API.
     */
    private fun awaitGone(text: String) = compose.waitUntil { compose.onAllNodesWithText(text).fetchSemanticsNodes().isEmpty() }

    /** Names of the given products in the order the screen shows them, top to bottom, left to right. */
    private fun shownOrder(vararg names: String) = names.flatMap { name ->
        compose.onAllNodesWithText(name).fetchSemanticsNodes().map { name to it.boundsInRoot }
    }.sortedWith(compareBy({ it.second.top }, { it.second.left })).map { it.first }

    @Test
    fun home() {
        openHome()
        compose.awaitText("Delivery in 12 minutes")
        compose.onNodeWithText(StandInRule.ADDRESS).assertExists()
        compose.onNodeWithText("Fresh fruits in minutes").assertExists()
        click("ADD")
        // The first "ADD" on home belongs to product 1; the wait polls the cart state because the
        // add reaches it asynchronously.
        compose.waitUntil { container.cartState.items.value[1L]?.quantity == 1 }
        compose.onNodeWithContentDescription("Increase quantity").performClick()
        compose.waitUntil { container.cartState.items.value[1L]?.quantity == 2 }
        compose.onNodeWithContentDescription("Decrease quantity").performClick()
        compose.waitUntil { container.cartState.items.value[1L]?.quantity == 1 }
        // Taps faster than the cart reloads, as the steppers' own handlers take them.
        repeat(3) { container.cartState.increment(1L) }
        // Three queued increments from 1 must end at 4, so no tap may be lost while reloads
        // overlap; 5 s allows for the reloads.
        compose.waitUntil(5_000) { container.cartState.items.value[1L]?.quantity == 4 }
        repeat(3) { container.cartState.decrement(1L) }
        compose.waitUntil(5_000) { container.cartState.items.value[1L]?.quantity == 1 }
        compose.onAllNodesWithContentDescription("Add to wishlist").onFirst().performClick()
        // The first wishlist heart is product 1's, the same card as the first "ADD".
        assertEquals(setOf(1L), container.wishlistManager.productIds.value)
        clickThen("Search fruits and vegetables", "Search for products")
        compose.onNodeWithContentDescription("Back").performClick()
        awaitGone("Search for products")
        // The swipe brings the category tiles below the best sellers into view.
        compose.onNode(grid).performTouchInput { swipeUp() }
        clickThen("Fruits & Vegetables", "Pomegranate")
        awaitGone("Best sellers")
        // The sibling chips load apart from the products.
        compose.waitUntil { compose.onAllNodesWithText("Fruits & Vegetables").fetchSemanticsNodes().size == 2 }
        compose.onAllNodesWithText("Fruits & Vegetables").assertCountEquals(2)
        compose.onNodeWithContentDescription("Back").performClick()
        clickThen("See all", "Leafy Greens")
        clickThen("Home", "Best sellers")
        awaitGone("Leafy Greens")
        compose.onNodeWithContentDescription("Open menu").performClick()
        compose.onNodeWithText("Wishlist").assertIsDisplayed()
    }

    @Test
    fun homeLeadsToAddressSetupWithoutAnAddress() {
        // Deletes every saved address before the clock advances, so the first home screen already
        // sees none and shows the prompt.
        runBlocking { container.addressRepository.run { list().getOrThrow().forEach { delete(it.id) } } }
        compose.mainClock.advanceTimeBy(1500)
        compose.awaitText("Set your delivery address")
        clickThen("Set your delivery address", "Save & continue")
    }

    @Test
    fun categories() {
        openHome()
        compose.onNode(hasText("Categories") and hasClickAction()).performClick()
        compose.awaitText("Leafy Greens")
        clickThen("Dairy & Eggs", "Fresh Curd")
    }

    @Test
    fun categoryProducts() {
        openHome()
        compose.onNodeWithText("See all").performScrollTo()
        clickThen("See all", "Fresh Fruits")
        clickThen("Fresh Fruits", "Pomegranate")
        clickThen("Search for any vegetables...", "Search for products")
        compose.onNodeWithContentDescription("Back").performClick()
        compose.awaitText("Popularity")
        compose.awaitText("Leafy Greens")
        clickThen("Popularity", "Price: High to Low")
        click("Price: High to Low")
        // Scrolls to index 0 so the top rows are composed before their bounds are read.
        compose.onNode(grid).performScrollToIndex(0)
        // The names are passed in a different order from the expected result, so the result comes
        // from layout position and not from argument order.
        assertEquals(listOf("Alphonso Mango", "Shimla Apple", "Pomegranate"), shownOrder("Shimla Apple", "Pomegranate", "Alphonso Mango"))
        clickThen("Exotic Vegetables", "Nothing here yet")
        clickThen("Leafy Greens", "Spinach")
        clickThen("Spinach", "Fresh palak, washed and bunched.")
    }

    @Test
    fun search() {
        openHome()
        clickThen("Search fruits and vegetables", "Search for products")
        val field = compose.onNode(hasSetTextAction())
        // The surrounding spaces must be trimmed: the recent list later holds "milk" and not "
        // milk ".
        field.performTextInput(" milk ")
        field.performImeAction()
        compose.awaitText("Full Cream Milk")
        field.performTextClearance()
        compose.awaitText("Recent searches")
        clickThen("milk", "Toned Milk")
        field.performTextClearance()
        field.performTextInput("zzz")
        field.performImeAction()
        compose.awaitText("No results")
        field.performTextClearance()
        // Newest first; tapping the recent "milk" ran it again without adding a second entry.
        assertEquals(listOf("zzz", "milk"), container.recentSearchManager.recent.value)
        click("Clear")
        awaitGone("Recent searches")
    }

    @Test
    fun productDetail() {
        openHome()
        // ₹52 against an MRP of ₹60 is an 8/60 = 13.33% discount, and the badge shows it as 13%.
        clickThen("Banana Robusta", "13% OFF")
        listOf("Fresh Fruits", "1 dozen", "₹52.00", "₹60.00").forEach { compose.onNodeWithText(it).assertExists() }
        // Tapping the product image opens a full-screen viewer, and "Close" must dismiss it.
        compose.onAllNodesWithContentDescription("Banana Robusta").onFirst().performClick()
        compose.onNodeWithContentDescription("Close").performClick()
        compose.onNodeWithContentDescription("Close").assertDoesNotExist()
        compose.onNodeWithContentDescription("Add to wishlist").performClick()
        compose.onNodeWithContentDescription("Remove from wishlist").assertExists()
        clickThen("Add to cart  •  ₹52.00", "1 in cart")
        compose.onNodeWithContentDescription("Increase quantity").performClick()
        compose.awaitText("2 in cart")
        compose.onNodeWithContentDescription("Decrease quantity").performClick()
        compose.awaitText("1 in cart")
        compose.onNodeWithContentDescription("Decrease quantity").performClick()
        // Decreasing from 1 removes the line altogether, so the add button returns and the cart
        // map becomes empty.
        compose.awaitText("Add to cart  •  ₹52.00")
        assertEquals(emptyMap<Long, Any>(), container.cartState.items.value)
        compose.onNodeWithText("Shimla Apple").performScrollTo()
        clickThen("Shimla Apple", "Crisp red apples from the hills.")
    }

    @Test
    fun wishlist() {
        openHome()
        // Adds product 7 straight through the manager; the wishlist screen must pick it up and
        // show it as Coriander Leaves.
        container.wishlistManager.toggle(7)
        compose.onNodeWithContentDescription("Open menu").performClick()
        clickThen("Wishlist", "Coriander Leaves")
        clickThen("Coriander Leaves", "Fragrant dhania.")
        compose.onNodeWithContentDescription("Back").performClick()
        awaitGone("Fragrant dhania.")
        compose.awaitText("Coriander Leaves")
        compose.onNodeWithContentDescription("Remove from wishlist").performClick()
        compose.awaitText("Your wishlist is empty")
    }
}
