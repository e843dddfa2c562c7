/*
 * Builds the customer app's navigation graph by mapping each string route to the screen it shows
 * and to the callbacks that move between screens. The sign-in path runs from onboarding to phone
 * login, then OTP verification, then address setup, then home. At each step, navigation pops the
 * earlier screens off the stack so that back does not return into the flow. Every callback shares
 * one NavHostController, and the container supplies only the session manager given to onboarding.
 * Route arguments arrive as strings and become Long values inside the destination bodies. Several
 * destinations are registered through a private helper that takes a composable body already in
 * composer-taking form.
 */
package com.zendelio.customer.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument
import kotlin.jvm.functions.Function4

import com.zendelio.customer.AppContainer
import com.zendelio.customer.ui.address.AddressSetupScreen
import com.zendelio.customer.ui.category.CategoriesScreen
import com.zendelio.customer.ui.home.HomeScreen
import com.zendelio.customer.ui.auth.OtpVerifyScreen
import com.zendelio.customer.ui.category.CategoryProductsScreen
import com.zendelio.customer.ui.checkout.CheckoutScreen
import com.zendelio.customer.ui.onboarding.OnboardingScreen
import com.zendelio.customer.ui.orders.OrderDetailScreen
import com.zendelio.customer.ui.orders.OrderHistoryScreen
import com.zendelio.customer.ui.product.ProductDetailScreen
import com.zendelio.customer.ui.splash.SplashScreen
import com.zendelio.customer.ui.tracking.OrderTrackingScreen

/**
 * The class implements the function type `(NavGraphBuilder) -> Unit`, so an instance can be passed
 * wherever a graph-building lambda is expected, with its three dependencies captured at
 * construction.
 */
internal class NavHostGraphBuilder(
    private val navController: NavHostController,
    private val container: AppContainer,
    private val openDrawer: () -> Unit,
) : (NavGraphBuilder) -> Unit {

    /**
     * Destinations are registered on the given builder in the order written; a screen callback can
     * reach a route only if that route pattern appears here.
     */
    override fun invoke(graph: NavGraphBuilder) {
        graph.composable("splash") {
            SplashScreen(
                onNavigate = { route, popUpToSelf ->
                    navController.navigate(route) {
                        // When the splash screen asks for it, the splash entry is removed along
                        // with the move, so back from the next screen leaves the graph instead of
                        // showing splash again.
                        if (popUpToSelf) popUpTo("splash") { inclusive = true }
                    }
                },
            )
        }

        graph.composable("onboarding") {
            OnboardingScreen(
                userPrefs = container.sessionManager,
                onFinished = {
                    navController.navigate("phone_login") {
                        // Removing onboarding inclusively means back from phone login does not
                        // reopen onboarding.
                        popUpTo("onboarding") { inclusive = true }
                    }
                },
            )
        }

        // Phone login takes its body through the destination helper, built from the shared
        // controller.
        graph.destination("phone_login", PhoneLoginComposable(navController))

        graph.composable(
            route = "otp_verify/{phone}",
            arguments = listOf(navArgument("phone") { type = NavType.StringType }),
        ) {
            // The phone number is declared as a string path argument, but only the two navigation
            // callbacks are passed to this screen here.
            OtpVerifyScreen(
                onOtpVerified = {
                    navController.navigate("address_setup") {
                        // Popping inclusively to phone login drops both phone login and this OTP
                        // screen, so address setup sits directly above whatever preceded sign-in.
                        popUpTo("phone_login") { inclusive = true }
                    }
                },
                onBack = { navController.popBackStack() },
            )
        }

        graph.composable("select_address") {
            SelectAddressScreen(
                onSearchLocation = { },
                onUseCurrentLocation = {
                    navController.navigate("address_setup") {
                        popUpTo("splash") { inclusive = true }
                    }
                },
                onAddressConfirmed = {
                    navController.navigate("home") {
                        // Onboarding has left the stack when phone login opens, so popping to phone
                        // login removes the sign-in screens, OTP included.
                        popUpTo("phone_login") { inclusive = true }
                    }
                },
            )
        }

        graph.composable("address_setup") {
            AddressSetupScreen(
                onAddressSaved = {
                    navController.navigate("home") {
                        // Address setup is removed before home is shown, so back from home does
                        // not return to the address form.
                        popUpTo("address_setup") { inclusive = true }
                    }
                },
            )
        }

        // Home, the categories tab and order history receive the controller directly, along with
        // the drawer callback given to this builder.
        graph.composable("home") {
            HomeScreen(
                navController = navController,
                openDrawer = openDrawer,
            )
        }

        graph.composable("categories_tab") {
            CategoriesScreen(
                navController = navController,
                openDrawer = openDrawer,
            )
        }

        graph.composable(
            route = "category/{categoryId}/{categoryName}",
            arguments = listOf(
                navArgument("categoryId") { type = NavType.StringType },
                navArgument("categoryName") { type = NavType.StringType },
            ),
        ) { backStackEntry ->
            CategoryProductsScreen(
                categoryId = backStackEntry.arguments?.getString("categoryId").orEmpty().toLong(),
                categoryName = backStackEntry.arguments?.getString("categoryName").orEmpty(),
                onBack = NavGraphBackAction(navController),
                onProductClick = { id -> navController.navigate(Routes.productDetail(id)) },
                onSearchClick = { navController.navigate(Routes.SEARCH) },
            )
        }

        graph.composable("search") {
            SearchScreen(
                navController = navController,
            )
        }

        // Detail screens can open other products, and each opens as another stacked entry; for
        // example, opening product 7 and then product 9 needs two backs to reach product 7's
        // caller.
        graph.composable(
            route = "product/{productId}",
            arguments = listOf(navArgument("productId") { type = NavType.StringType }),
        ) { backStackEntry ->
            ProductDetailScreen(
                productId = backStackEntry.arguments?.getString("productId").orEmpty().toLong(),
                onBack = NavGraphBackAction(navController),
                onProductClick = { id -> navController.navigate(Routes.productDetail(id)) },
            )
        }

        graph.composable("cart") {
            CartScreen(
                navController = navController,
            )
        }

        // Coupon is an optional query argument with a null default, so a plain "checkout" route
        // gives a null couponCode, while "checkout?coupon=X" gives "X".
        graph.composable(
            route = "checkout?coupon={coupon}",
            arguments = listOf(
                navArgument("coupon") { type = NavType.StringType; nullable = true; defaultValue = null },
            ),
        ) { backStackEntry ->
            CheckoutScreen(
                couponCode = backStackEntry.arguments?.getString("coupon"),
                onBack = NavGraphBackAction(navController),
                // Checkout leaves the back stack, so back from tracking does not place the order
                // again.
                onOrderPlaced = { id ->
                    navController.navigate(Routes.orderTracking(id)) {
                        popUpTo(Routes.CHECKOUT) { inclusive = true }
                    }
                },
            )
        }

        graph.composable(
            route = "tracking/{orderId}",
            arguments = listOf(navArgument("orderId") { type = NavType.StringType }),
        ) { backStackEntry ->
            val orderId = backStackEntry.arguments?.getString("orderId").orEmpty().toLong()
            OrderTrackingScreen(
                orderId = orderId,
                onDone = {
                    navController.navigate(Routes.HOME) {
                        // Popping home inclusively before navigating to home clears home and every
                        // entry above it, leaving a single fresh home entry instead of a second
                        // copy.
                        popUpTo(Routes.HOME) { inclusive = true }
                    }
                },
                onChatClick = { navController.navigate(Routes.orderChat(orderId)) },
            )
        }

        graph.composable("orders") {
            OrderHistoryScreen(
                navController = navController,
                onOpenDrawer = openDrawer,
            )
        }

        graph.composable(
            route = "order/{orderId}",
            arguments = listOf(navArgument("orderId") { type = NavType.StringType }),
        ) { backStackEntry ->
            val orderId = backStackEntry.arguments?.getString("orderId").orEmpty().toLong()
            OrderDetailScreen(
                orderId = orderId,
                onBack = NavGraphBackAction(navController),
                onReorder = { navController.navigate(Routes.CART) },
                onChatClick = { navController.navigate(Routes.orderChat(orderId)) },
            )
        }

        // The chat route nests under the order path with the same orderId argument, built by
        // Routes.orderChat from the tracking and detail screens; the screen itself receives only
        // the controller.
        graph.composable(
            route = "order/{orderId}/chat",
            arguments = listOf(navArgument("orderId") { type = NavType.StringType }),
        ) {
            OrderChatScreen(
                navController = navController,
            )
        }

        // Profile and the other drawer destinations down to refer_earn each get a body built from
        // the controller and registered through the destination helper.
        graph.destination("profile", ProfileComposable(navController))
        graph.destination("addresses", AddressesComposable(navController))
        graph.destination("wishlist", WishlistComposable(navController))
        graph.destination("wallet", WalletComposable(navController))
        graph.destination("coupons", CouponsComposable(navController))
        graph.destination("refer_earn", ReferEarnComposable(navController))
        // The last three destinations are written as ordinary composable lambdas that pass only
        // the controller.
        graph.composable("notifications") { NotificationsScreen(navController = navController) }
        graph.composable("settings") { SettingsScreen(navController = navController) }
        graph.composable("support") { SupportScreen(navController = navController) }
    }
}

/**
 * Registers a destination whose body is written in compiled form, taking the composer itself.
 */
@Suppress("UNCHECKED_CAST")
private fun NavGraphBuilder.destination(
    route: String,
    body: Function4<AnimatedContentScope, NavBackStackEntry, Composer, Int, Unit>,
) = composable(route, content = body as @Composable AnimatedContentScope.(NavBackStackEntry) -> Unit)
