package com.zendelio.customer.ui.components

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Equality compares all four fields.
 */
internal data class Tab(
    val route: String,
    val label: String,
    val filledIcon: ImageVector,
    val outlinedIcon: ImageVector,
)
