/*
 * Checks catalogue rules directly: sorting, the sibling-category lookup, choosing a category icon,
 * passing a category name through a nav route, and the recent-search and wishlist managers. These
 * need the StandInRule app but no activity. A second class, ProductDetailServerTest, shows
 * ProductDetailScreen against a MockWebServer whose answer can be switched between a product and a
 * 503 error. It covers discount badge rounding and the retry path.
 */
package com.zendelio.customer

import android.view.ViewGroup
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Eco
import androidx.compose.material.icons.filled.LocalFlorist
import androidx.compose.material.icons.filled.ShoppingBasket
import androidx.compose.material.icons.filled.Yard
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.NavHostController
import androidx.navigation.compose.ComposeNavigator
import androidx.navigation.createGraph
import com.zendelio.customer.data.local.RecentSearchManager
import com.zendelio.customer.data.local.WishlistManager
import com.zendelio.customer.data.remote.dto.ProductDto
import com.zendelio.customer.navigation.NavHostGraphBuilder
import com.zendelio.customer.navigation.Routes
import com.zendelio.customer.ui.category.SortOption
import com.zendelio.customer.ui.category.findSiblingGroup
import com.zendelio.customer.ui.category.sortedByOption
import com.zendelio.customer.ui.product.ProductDetailScreen
import com.zendelio.customer.util.categoryIcon
import kotlinx.coroutines.runBlocking
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CatalogRulesTest {
    @get:Rule val standIn = StandInRule()

    @Test
    fun sortOrdersPutUnparsablePricesLast() {
        // mrp and sellingPrice are the same, so each product's price is one value, and "n/a"
        // cannot be parsed.
        fun product(id: Long, name: String, price: String) = ProductDto(id, 1, name, "", unit = "1", mrp = price, sellingPrice = price)
        val products = listOf(product(1, "banana", "30"), product(2, "Apple", "n/a"), product(3, "cherry", "12.5"), product(4, "Date", "0"))
        fun order(option: SortOption) = sortedByOption(products, option).map { it.id }
        // Popularity keeps the input order unchanged.
        assertEquals(listOf(1L, 2, 3, 4), order(SortOption.POPULARITY))
        // Low to high goes 0, 12.5, 30, and then the unparsable "n/a".
        assertEquals(listOf(4L, 3, 1, 2), order(SortOption.PRICE_LOW_HIGH))
        assertEquals(listOf(1L, 3, 2, 4), order(SortOption.PRICE_HIGH_LOW))
        // Name order ignores case: Apple, banana, cherry, Date.
        assertEquals(listOf(2L, 1, 3, 4), order(SortOption.NAME))
    }

    @Test
    fun siblingGroupOfAChildAndOfATopLevelCategory() {
        val tree = runBlocking { standIn.app.container.catalogRepository.categories().getOrThrow() }
        // Id 22 is a child category, so its group is its parent's children; id 3 is top-level, so
        // the whole tree comes back; an unknown id such as 99 gives an empty list.
        assertEquals(listOf("Milk", "Eggs"), findSiblingGroup(tree, 22).map { it.name })
        assertEquals(tree, findSiblingGroup(tree, 3))
        assertEquals(emptyList<Any>(), findSiblingGroup(tree, 99))
    }

    @Test
    fun categoryIconTakesTheFirstMatch() {
        // "Exotic Vegetables" and "Green Vegetables" both contain "Vegetables" yet get their own
        // icons, so the more specific keywords must be tried first. "VEGETABLES" shows the match
        // ignores case, and the empty name falls back to the basket.
        assertSame(Icons.Filled.Yard, categoryIcon("Exotic Vegetables"))
        assertSame(Icons.Filled.LocalFlorist, categoryIcon("Green Vegetables"))
        assertSame(Icons.Filled.Eco, categoryIcon("VEGETABLES"))
        assertSame(Icons.Filled.ShoppingBasket, categoryIcon(""))
    }

    @Test
    fun categoryRouteCarriesANameWithASlashOrPercentSign() {
        // A hand-built controller with a ComposeNavigator lets the app's real graph be navigated
        // without any UI.
        val nav = NavHostController(standIn.app).apply { navigatorProvider.addNavigator(ComposeNavigator()) }
        nav.graph = nav.createGraph(Routes.SPLASH, builder = NavHostGraphBuilder(nav, standIn.app.container) {})
        // The slash, percent sign and question mark would all break a route string unless encoded,
        // and the argument must come back exactly as given.
        nav.navigate(Routes.categoryProducts(4, "Tea / Coffee 100%?"))
        assertEquals("Tea / Coffee 100%?", nav.currentBackStackEntry?.arguments?.getString("categoryName"))
    }

    // The managers' own load from disk waits until runBlocking's body is done.
    @Test
    fun recentSearchesAreTrimmedDedupedAndCapped() = runBlocking {
        // The manager is given the runBlocking scope, so its load from disk is queued behind the
        // test body.
        val recent = RecentSearchManager(standIn.app, this)
        (1..9).forEach { recent.record("term$it") }
        recent.record(" TERM5 ")
        recent.record("  ")
        // After term1 to term9 the list is capped at eight, so term1 drops. " TERM5 " is trimmed,
        // replaces term5 regardless of case and moves to the front, and the blank entry is
        // ignored.
        assertEquals(listOf("TERM5", "term9", "term8", "term7", "term6", "term4", "term3", "term2"), recent.recent.value)
        recent.clear()
        assertEquals(emptyList<String>(), recent.recent.value)
    }

    @Test
    fun wishlistToggleAndRemove() = runBlocking {
        val wishlist = WishlistManager(standIn.app, this)
        // Toggling 3, then 4, then 3 again leaves only 4.
        listOf(3L, 4, 3).forEach(wishlist::toggle)
        assertEquals(setOf(4L), wishlist.productIds.value)
        // Removing an id that is not present changes nothing.
        wishlist.remove(5)
        wishlist.remove(4)
        assertEquals(emptySet<Long>(), wishlist.productIds.value)
    }
}

/** Product detail against a server whose product is 0.1% off (the badge would read "0% OFF"), or that fails. */
@RunWith(RobolectricTestRunner::class)
class ProductDetailServerTest {
    /**
     * Volatile because MockWebServer calls the dispatcher on its own thread while the test flips
     * the flag.
     */
    @Volatile private var failing = false
    private val server = MockWebServer().apply {
        dispatcher = object : Dispatcher() {
            // In failure mode it returns 503 with a JSON message field, which the screen must show
            // as-is.
            override fun dispatch(request: RecordedRequest) =
                if (failing) MockResponse().setResponseCode(503).setBody("""{"message":"Server busy"}""")
                else MockResponse().setBody(
                    """{"id":7,"category_id":1,"name":"Tea","slug":"tea","unit":"1 kg","mrp":"1000.00","selling_price":"999.00"}""",
                )
        }
    }

    @get:Rule(order = 0) val standIn = StandInRule()
    @get:Rule(order = 1) val api = object : ExternalResource() {
        // Sets the base-URL property before the order 2 activity rule starts; .let {} drops
        // setProperty's returned String so before() returns Unit.
        override fun before() = System.setProperty("zendelio.api.base", server.url("/").toString()).let {}
        override fun after() = server.shutdown()
    }
    @get:Rule(order = 2) val compose = createAndroidComposeRule<MainActivity>()

    /**
     * Replaces the activity's Compose content with the product screen for id 7, bypassing
     * navigation.
     */
    private fun showProduct() = compose.runOnUiThread {
        (compose.activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ComposeView).setContent { ProductDetailScreen(7, onBack = {}) }
    }

    @Test
    fun discountRoundingToZeroHasNoBadge() {
        showProduct()
        compose.awaitText("₹1000.00")
        compose.onNodeWithText("OFF", substring = true).assertDoesNotExist()
    }

    @Test
    fun failedFetchShowsTheServersMessageAndRetries() {
        // The first fetch fails; clearing the flag before tapping Retry makes the second fetch
        // succeed.
        failing = true
        showProduct()
        compose.awaitText("Server busy")
        failing = false
        compose.onNodeWithText("Retry").performClick()
        compose.awaitText("₹1000.00")
    }
}
