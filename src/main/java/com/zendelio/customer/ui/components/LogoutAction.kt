/*
 * Logs the user out when invoked as a no-argument callback: it launches a coroutine on the Main
 * dispatcher in the given scope, calls logout, clears the cart, then runs onClose and onLoggedOut.
 */
package com.zendelio.customer.ui.components

import com.zendelio.customer.AppContainer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class LogoutAction(
    private val scope: CoroutineScope,
    private val container: AppContainer,
    private val onClose: () -> Unit,
    private val onLoggedOut: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        scope.launch(Dispatchers.Main) {
            // If logout throws, the cart is not cleared and neither callback runs.
            container.authRepository.logout()
            container.cartState.clear()
            onClose()
            onLoggedOut()
        }
    }
}
