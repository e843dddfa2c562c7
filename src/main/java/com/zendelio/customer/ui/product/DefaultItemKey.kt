/*
 * A function object that returns a null key for any item.
 */
package com.zendelio.customer.ui.product

private object DefaultItemKey : (Any) -> Nothing? {
    override fun invoke(it: Any) = null
}
