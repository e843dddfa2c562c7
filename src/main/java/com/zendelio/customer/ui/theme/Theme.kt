/*
 * Chooses a light or dark Material 3 color scheme built from the brand palette, then wraps the
 * content in MaterialTheme with the app's typography and shapes.
 */
package com.zendelio.customer.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable

/**
 * Maps every listed light role to a palette color; outline and outlineVariant both use Border.
 */
private val LightColors = lightColorScheme(
    primary = BrandGreen,
    onPrimary = CardBackground,
    primaryContainer = BrandGreenSoft,
    onPrimaryContainer = BrandGreenDark,
    secondary = BrandAccent,
    onSecondary = CardBackground,
    background = Surface,
    onBackground = Ink,
    surface = CardBackground,
    onSurface = Ink,
    surfaceVariant = SurfaceVariant,
    onSurfaceVariant = Muted,
    error = Danger,
    outline = Border,
    outlineVariant = Border
)

/**
 * Only six roles are set here, so background, surface and the rest keep the darkColorScheme
 * defaults; the container greens are swapped relative to the light scheme.
 */
private val DarkColors = darkColorScheme(
    primary = BrandGreen,
    onPrimary = CardBackground,
    primaryContainer = BrandGreenDark,
    onPrimaryContainer = BrandGreenSoft,
    secondary = BrandAccent,
    error = Danger
)

/**
 * App theme. Follows the system dark mode setting unless [darkTheme] is given.
 */
@Composable
fun ZendeLioTheme(
    darkTheme: Boolean = isSystemInDarkTheme(),
    content: @Composable () -> Unit
) {
    // The scheme follows darkTheme, which defaults to the system setting.
    val colors = if (darkTheme) DarkColors else LightColors
    MaterialTheme(
        colorScheme = colors,
        typography = AppTypography,
        shapes = AppShapes,
        content = content
    )
}
