package com.zendelio.customer.ui.profile

import androidx.compose.runtime.MutableState
import com.zendelio.customer.AppContainer
import com.zendelio.customer.data.remote.dto.AddressDto
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Makes the address the default, then reloads the list whatever the answer, so the badge
 * follows the server.
 */
internal class DefaultAddressClick(
    private val scope: CoroutineScope,
    private val container: AppContainer,
    private val address: AddressDto,
    private val addresses: MutableState<List<AddressDto>>,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            container.addressRepository.makeDefault(address.id)
            reload(container, addresses)
        }
    }
}
