package com.zendelio.customer.ui.orders

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState

internal class RatingDialogSubmitLambda(
    private val onSubmit: ((Int, Int, String?) -> Unit), 
    private val productRating: MutableIntState, 
    private val driverRating: MutableIntState, 
    private val review: MutableState<String>, 
) : () -> Unit {
    override operator fun invoke() {
        // State is read when submit fires, so the latest picks are sent. A review of "  " goes as
        // null.
        // A blank review is submitted as no review at all
        this.onSubmit(productRating.intValue, driverRating.intValue, review.value.takeIf { it.isNotBlank() })
    }
}
