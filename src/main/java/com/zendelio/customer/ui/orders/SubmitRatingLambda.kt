/*
 * Sends an order rating through the order repository in a coroutine launched on the given scope,
 * then marks the order as rated and hides the dialog; invoke returns before any of this finishes.
 */
package com.zendelio.customer.ui.orders

import androidx.compose.runtime.MutableState
import com.zendelio.customer.AppContainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SubmitRatingLambda(
    private val scope: CoroutineScope, 
    private val container: AppContainer, 
    private val orderId: Long, 
    private val rated: MutableState<Boolean>, 
    private val showRatingDialog: MutableState<Boolean>, 
) : (Int, Int, String?) -> Unit {
    override operator fun invoke(productRating: Int, driverRating: Int, review: String?) {
        this.scope.launch {
            // The result of the rating call is not inspected; the dialog closes either way
            container.orderRepository.rate(orderId, productRating, driverRating, review)
            // These flags change only after rate resumes, so an exception thrown by rate leaves
            // both unchanged.
            rated.value = true
            showRatingDialog.value = false
        }
    }
}
