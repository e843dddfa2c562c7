/*
 * Writes each driver rating passed in into the shared integer state, replacing any earlier pick.
 */
package com.zendelio.customer.ui.orders

import androidx.compose.runtime.MutableIntState

internal class DriverRatingChangeLambda(
    private val driverRating: MutableIntState, 
) : (Int) -> Unit {
    override operator fun invoke(it: Int) {
        this.driverRating.intValue = it
    }
}
