/*
 * Closes the rating dialog when invoked by setting its shared visibility flag to false.
 */
package com.zendelio.customer.ui.orders

import androidx.compose.runtime.MutableState

internal class ClosedRatingDialogLambda(
    private val showRatingDialog: MutableState<Boolean>, 
) : () -> Unit {
    override operator fun invoke() {
        this.showRatingDialog.value = false
    }
}
