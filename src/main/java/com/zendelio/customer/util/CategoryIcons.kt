/*
 * Picks a Material icon for a category name by lowercasing it and testing for keywords in a fixed
 * order. The first branch that matches wins, and a name with no known keyword falls back to the
 * shopping basket icon.
 */
package com.zendelio.customer.util

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BakeryDining
import androidx.compose.material.icons.filled.Eco
import androidx.compose.material.icons.filled.Egg
import androidx.compose.material.icons.filled.Icecream
import androidx.compose.material.icons.filled.LocalCafe
import androidx.compose.material.icons.filled.LocalDining
import androidx.compose.material.icons.filled.LocalFlorist
import androidx.compose.material.icons.filled.Pets
import androidx.compose.material.icons.filled.PinDrop
import androidx.compose.material.icons.filled.Sanitizer
import androidx.compose.material.icons.filled.SetMeal
import androidx.compose.material.icons.filled.ShoppingBasket
import androidx.compose.material.icons.filled.Spa
import androidx.compose.material.icons.filled.Star
import androidx.compose.material.icons.filled.Yard
import androidx.compose.material.icons.outlined.ChildCare
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Maps a category name to a Material icon, keyed off well-known words in the category name.
 */
fun categoryIcon(name: String): ImageVector {
    // Lowercasing makes every test case-insensitive, so "Fresh VEGETABLES" still matches "veg".
    val n = name.lowercase()
    // Branch order decides ties because the tests look for substrings anywhere in the name. The
    // exotic checks come before plain "veg" and "fruit", so "Exotic Vegetables" gets Yard rather
    // than Eco. "green" comes before "veg", so "Green Vegetables" gets LocalFlorist. "pet" comes
    // before "care", so "Pet Care" gets Pets.
    return when {
        "exotic" in n && "veg" in n -> Icons.Filled.Yard
        "exotic" in n && "fruit" in n -> Icons.Filled.Spa
        "leafy" in n || "green" in n || "herb" in n -> Icons.Filled.LocalFlorist
        "veg" in n -> Icons.Filled.Eco
        "fruit" in n || "banana" in n -> Icons.Filled.Spa
        "staple" in n || "grocery" in n || "grain" in n || "atta" in n || "rice" in n -> Icons.Filled.ShoppingBasket
        "dairy" in n || "milk" in n || "egg" in n -> Icons.Filled.Egg
        "bakery" in n || "bread" in n -> Icons.Filled.BakeryDining
        "meat" in n || "chicken" in n || "fish" in n -> Icons.Filled.SetMeal
        "snack" in n || "chips" in n -> Icons.Filled.LocalDining
        "beverage" in n || "drink" in n || "juice" in n -> Icons.Filled.LocalCafe
        "household" in n || "clean" in n -> Icons.Filled.Sanitizer
        "baby" in n -> Icons.Outlined.ChildCare
        "pet" in n -> Icons.Filled.Pets
        "personal" in n || "care" in n || "beauty" in n -> Icons.Filled.Icecream
        "exclusive" in n || "mm" in n -> Icons.Filled.Star
        "local" in n || "sourced" in n -> Icons.Filled.PinDrop
        "essential" in n -> Icons.Filled.ShoppingBasket
        else -> Icons.Filled.ShoppingBasket
    }
}
