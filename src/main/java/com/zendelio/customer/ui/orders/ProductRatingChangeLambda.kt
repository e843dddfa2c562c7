/*
 * Writes each product rating passed in into the shared integer state, replacing any earlier pick.
 */
package com.zendelio.customer.ui.orders

import androidx.compose.runtime.MutableIntState

internal class ProductRatingChangeLambda(
    private val productRating: MutableIntState, 
) : (Int) -> Unit {
    override operator fun invoke(it: Int) {
        this.productRating.intValue = it
    }
}
