/*
 * Fetches the app-wide container from the current composition's context.
 */
package com.zendelio.customer.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import com.zendelio.customer.AppContainer
import com.zendelio.customer.ZendeLioApp

/** Pulls the app-scoped [AppContainer] into a composable. */
@Composable
fun rememberAppContainer(): AppContainer {
    // The cast throws ClassCastException if the application is not a ZendeLioApp.
    return (LocalContext.current.applicationContext as ZendeLioApp).container
}
