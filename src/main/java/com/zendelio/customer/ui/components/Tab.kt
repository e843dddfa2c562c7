package com.zendelio.customer.ui.components

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * File-private, so only this file can use it; equality compares all four fields.
 */
private data class Tab(
    val route: String,
    val label: String,
    val filledIcon: ImageVector,
    val outlinedIcon: ImageVector,
)
