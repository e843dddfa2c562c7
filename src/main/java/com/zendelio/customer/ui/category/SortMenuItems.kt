/*
 * Builds the rows of a sort dropdown from every SortOption entry, in declaration order. Each row
 * reports the picked option first and then asks the menu to close.
 */
package com.zendelio.customer.ui.category

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

internal fun sortOptionLabel(option: SortOption): String = option.label

/** One menu row per sort option; the chosen one is ticked. Picking a row closes the menu. */
@Composable
internal fun SortMenuItems(selected: SortOption, onSortSelected: (SortOption) -> Unit, onDismiss: () -> Unit) {
    // Picking the option that is already selected still calls onSortSelected with it.
    SortOption.entries.forEach { option ->
        DropdownMenuItem(
            text = { Text(sortOptionLabel(option)) },
            onClick = {
                onSortSelected(option)
                onDismiss()
            },
            trailingIcon = { if (option == selected) Icon(Icons.Filled.Check, contentDescription = "Selected") },
        )
    }
}
