/*
 * Lists the sort orders a category screen offers, each with its display label.
 */
package com.zendelio.customer.ui.category

enum class SortOption(val label: String) {
    POPULARITY("Popularity"),
    PRICE_LOW_HIGH("Price: Low to High"),
    PRICE_HIGH_LOW("Price: High to Low"),
    NAME("Name: A to Z")
}
