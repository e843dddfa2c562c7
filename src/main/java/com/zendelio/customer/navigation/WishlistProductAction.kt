/*
 * Callback that receives a product id and navigates to the route Routes.productDetail builds for
 * it.
 */
package com.zendelio.customer.navigation

import androidx.navigation.NavHostController

internal class WishlistProductAction(private val navController: NavHostController) : Function1<Long, Unit> {
    override fun invoke(id: Long) {
        navController.navigate(Routes.productDetail(id))
    }
}
