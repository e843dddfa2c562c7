/*
 * Handles a click that removes a saved address, running it as a coroutine on the caller's scope so
 * the click returns at once.
 */
package com.zendelio.customer.ui.profile

import androidx.compose.runtime.MutableState
import com.zendelio.customer.AppContainer
import com.zendelio.customer.data.remote.dto.AddressDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Deletes the address, then reloads the list whatever the answer. */
internal class RemoveAddressClick(
    private val scope: CoroutineScope,
    private val container: AppContainer,
    private val address: AddressDto,
    private val addresses: MutableState<List<AddressDto>>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            // The delete's result is ignored, and only the refreshed list shows whether it worked.
            container.addressRepository.delete(address.id)
            reload(container, addresses)
        }
    }
}
