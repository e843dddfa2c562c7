/*
 * Draws six fixed grey rounded blocks, each 220dp tall, in a two-column grid that cannot be
 * scrolled. They stand in for product cards while a grid loads, and nothing animates.
 */
package com.zendelio.customer.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

/** Grey product-card shapes shown while a product grid loads. */
@Composable
fun ShimmerProductGrid(modifier: Modifier = Modifier) {
    LazyVerticalGrid(
        columns = GridCells.Fixed(2),
        modifier = modifier,
        contentPadding = PaddingValues(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        userScrollEnabled = false,
    ) {
        // items(6) gives three rows of two. The count stays fixed however many products later
        // arrive.
        items(6) {
            Spacer(Modifier.height(220.dp).background(MaterialTheme.colorScheme.surfaceVariant, MaterialTheme.shapes.medium))
        }
    }
}
