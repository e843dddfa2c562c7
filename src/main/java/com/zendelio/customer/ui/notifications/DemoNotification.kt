/*
 * Holds the kind, title, body and time text of one notification.
 */
package com.zendelio.customer.ui.notifications

internal data class DemoNotification(
    val kind: NotificationKind,
    val title: String,
    val body: String,
    val time: String
)
