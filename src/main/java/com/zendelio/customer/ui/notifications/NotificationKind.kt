package com.zendelio.customer.ui.notifications

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.LocalOffer
import androidx.compose.material.icons.filled.Payments
import androidx.compose.material.icons.filled.ShoppingBag
import androidx.compose.ui.graphics.vector.ImageVector

// Kind of a notification, with the icon shown for it.
internal enum class NotificationKind(val icon: ImageVector) {
    /**
     * Every kind must name an icon, because the constructor has no default.
     */
    ORDER(Icons.Filled.ShoppingBag),
    PAYMENT(Icons.Filled.Payments),
    PROMOTION(Icons.Filled.LocalOffer)
}
