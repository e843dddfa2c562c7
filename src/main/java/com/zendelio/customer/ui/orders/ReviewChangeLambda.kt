/*
 * Copies each edited review text into the shared string state that the submit step reads.
 */
package com.zendelio.customer.ui.orders

import androidx.compose.runtime.MutableState

internal class ReviewChangeLambda(
    private val review: MutableState<String>, 
) : (String) -> Unit {
    override operator fun invoke(it: String) {
        this.review.value = it
    }
}
