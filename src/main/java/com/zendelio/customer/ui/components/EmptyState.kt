/*
 * Lays out a full-size, centred column for screens with nothing to list. Callers supply the icon
 * and the texts, and a button appears only when actionLabel is non-null.
 */
package com.zendelio.customer.ui.components

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

/** Centred icon, title and caption for an empty list, with an optional action button. */
@Composable
fun EmptyState(
    icon: ImageVector,
    title: String,
    caption: String,
    modifier: Modifier = Modifier,
    actionLabel: String? = null,
    onAction: () -> Unit = {},
) {
    // fillMaxSize and the 32dp padding follow the caller's modifier, so the column always takes
    // all the space it is given. spacedBy with CenterVertically groups the items 8dp apart in the
    // vertical middle.
    Column(
        modifier = modifier.fillMaxSize().padding(32.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Icon(icon, contentDescription = null, Modifier.size(56.dp), tint = MaterialTheme.colorScheme.onSurfaceVariant)
        Text(title, style = MaterialTheme.typography.titleMedium)
        Text(caption, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant, textAlign = TextAlign.Center)
        // onAction defaults to an empty lambda, so passing only actionLabel gives a button that
        // does nothing.
        if (actionLabel != null) Button(onClick = onAction) { Text(actionLabel) }
    }
}
