package com.zendelio.customer.ui.orders

/** The three tabs of the orders screen. */
internal enum class OrderTab(val label: String) {
    /**
     * Labels are fixed English text, not string resources.
     */
    ACTIVE("Active"),
    COMPLETED("Completed"),
    CANCELLED("Cancelled")
}
