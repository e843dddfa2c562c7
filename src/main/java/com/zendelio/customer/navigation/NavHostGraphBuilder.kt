package com.zendelio.customer.navigation

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

import com.zendelio.customer.AppContainer
import com.zendelio.customer.ui.address.AddressSetupScreen
import com.zendelio.customer.ui.category.CategoriesScreen
import com.zendelio.customer.ui.home.HomeScreen

/**
 * Implements (NavGraphBuilder) -> Unit, so an instance can be passed wherever a NavGraphBuilder.()
 * -> Unit graph builder is expected.
 */
internal class NavHostGraphBuilder(
    private val navController: NavHostController,
    private val container: AppContainer,
    private val openDrawer: () -> Unit,
) : (NavGraphBuilder) -> Unit {

    override fun invoke(graph: NavGraphBuilder) {
        // Each exit from splash pops splash inclusively, so pressing back on the next screen
        // leaves the app instead of showing splash again.
        graph.composable("splash") {
            SplashScreen(
                onNavigateToOnboarding = {
                    navController.navigate("onboarding") {
                        popUpTo("splash") { inclusive = true }
                    }
                },
                onNavigateToHome = {
                    navController.navigate("home") {
                        popUpTo("splash") { inclusive = true }
                    }
                },
                onNavigateToAddressSetup = {
                    navController.navigate("address_setup") {
                        popUpTo("splash") { inclusive = true }
                    }
                },
            )
        }

        graph.composable("onboarding") {
            OnboardingScreen(
                userPrefs = container.userPreferencesRepository,
                onFinished = {
                    navController.navigate("phone_login") {
                        // Removing onboarding means back from phone login never shows onboarding
                        // again.
                        popUpTo("onboarding") { inclusive = true }
                    }
                },
            )
        }

        graph.composable("phone_login") {
            PhoneLoginScreen(
                onOtpSent = { phone ->
                    navController.navigate("otp_verify/$phone")
                },
            )
        }

        // The phone argument has no default, so a plain "otp_verify" does not match this
        // destination.
        graph.composable(
            route = "otp_verify/{phone}",
            arguments = listOf(navArgument("phone") { type = NavType.StringType }),
        ) {
            OtpVerifyScreen(
                onOtpVerified = {
                    navController.navigate("address_setup") {
                        popUpTo("onboarding") { inclusive = true }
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
                        popUpTo("onboarding") { inclusive = true }
                        popUpTo("phone_login") { inclusive = true }
                        popUpTo("otp_verify/{phone}") { inclusive = true }
                    }
                },
            )
        }

        graph.composable("address_setup") {
            AddressSetupScreen(
                onAddressConfirmed = {
                    navController.navigate("home") {
                        popUpTo("onboarding") { inclusive = true }
                    }
                },
            )
        }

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

        // arguments is a nullable Bundle. A missing id or name becomes "" rather than null.
        // Example: category/12/Fruits gives id "12" and name "Fruits".
        graph.composable(
            route = "category/{categoryId}/{categoryName}",
            arguments = listOf(
                navArgument("categoryId") { type = NavType.StringType },
                navArgument("categoryName") { type = NavType.StringType },
            ),
        ) { backStackEntry ->
            CategoryProductsScreen(
                categoryId = backStackEntry.arguments?.getString("categoryId").orEmpty(),
                categoryName = backStackEntry.arguments?.getString("categoryName").orEmpty(),
                navController = navController,
            )
        }

        graph.composable("search") {
            SearchScreen(
                navController = navController,
            )
        }

        // productId is a required path segment, for example product/42. Plain "product" does not
        // match.
        graph.composable(
            route = "product/{productId}",
            arguments = listOf(navArgument("productId") { type = NavType.StringType }),
        ) {
            ProductDetailScreen(
                navController = navController,
            )
        }

        graph.composable("cart") {
            CartScreen(
                navController = navController,
            )
        }

        // The coupon is an optional query argument. "checkout" matches with coupon null, and
        // "checkout?coupon=SAVE10" passes "SAVE10".
        graph.composable(
            route = "checkout?coupon={coupon}",
            arguments = listOf(
                navArgument("coupon") { type = NavType.StringType; nullable = true; defaultValue = null },
            ),
        ) {
            CheckoutScreen(
                navController = navController,
            )
        }

        graph.composable(
            route = "tracking/{orderId}",
            arguments = listOf(navArgument("orderId") { type = NavType.StringType }),
        ) {
            TrackingScreen(
                navController = navController,
            )
        }

        graph.composable("orders") {
            OrdersScreen(
                navController = navController,
                openDrawer = openDrawer,
            )
        }

        graph.composable(
            route = "order/{orderId}",
            arguments = listOf(navArgument("orderId") { type = NavType.StringType }),
        ) {
            OrderDetailsScreen(
                navController = navController,
            )
        }

        // The extra segment keeps this route apart from order/{orderId}: order/7 opens details,
        // order/7/chat opens chat.
        graph.composable(
            route = "order/{orderId}/chat",
            arguments = listOf(navArgument("orderId") { type = NavType.StringType }),
        ) {
            OrderChatScreen(
                navController = navController,
            )
        }

        // These destinations take no arguments, so the route string alone selects them.
        graph.composable("profile") { ProfileScreen(navController = navController) }
        graph.composable("addresses") { ProfileAddressesScreen(navController = navController) }
        graph.composable("wishlist") { ProfileWishlistScreen(navController = navController) }
        graph.composable("wallet") { WalletScreen(navController = navController) }
        graph.composable("coupons") { CouponsScreen(navController = navController) }
        graph.composable("refer_earn") { ReferEarnScreen(navController = navController) }
        graph.composable("notifications") { NotificationsScreen(navController = navController) }
        graph.composable("settings") { SettingsScreen(navController = navController) }
        graph.composable("support") { SupportScreen(navController = navController) }
    }
}
