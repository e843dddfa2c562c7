/*
 * Defines the brand colors as ARGB values, which the theme maps onto the roles of its light and
 * dark Material color schemes.
 */
package com.zendelio.customer.ui.theme

import androidx.compose.ui.graphics.Color

// Brand palette.
val BrandGreen = Color(0xFF16A34A)
val BrandGreenLight = Color(0xFF22C55E)
val BrandGreenDark = Color(0xFF15803D)
val BrandGreenSoft = Color(0xFFE7F6ED)

val BrandAccent = Color(0xFFF97316)

val Ink = Color(0xFF111827)
val Muted = Color(0xFF6B7280)
val Surface = Color(0xFFF8FAFC)
val CardBackground = Color(0xFFFFFFFF)
val SurfaceVariant = Color(0xFFF1F3F4)
val Border = Color(0xFFE5E7EB)
val Danger = Color(0xFFDC2626)

/**
 * Same RGB as Ink with alpha 0x14, about 8% opacity.
 */
val ShadowTint = Color(0x14111827)
