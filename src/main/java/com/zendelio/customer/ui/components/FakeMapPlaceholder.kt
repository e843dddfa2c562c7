package com.zendelio.customer.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.zendelio.customer.ui.theme.BrandGreenDark
import com.zendelio.customer.ui.theme.BrandGreenSoft

/** Stands where the map would be when maps are turned off in the app config. */
@Composable
fun FakeMapPlaceholder(modifier: Modifier = Modifier) {
    Box(modifier.background(BrandGreenSoft), contentAlignment = Alignment.Center) {
        // Set below the centre, where screens draw their pin.
        Text("Map preview is not available", Modifier.padding(top = 96.dp), color = BrandGreenDark, style = MaterialTheme.typography.labelMedium)
    }
}
