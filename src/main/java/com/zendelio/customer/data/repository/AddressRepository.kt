/*
 * Wraps address and store-lookup calls on the API service, turning any thrown exception into a
 * failed Result so callers branch on success or failure instead of catching.
 */
package com.zendelio.customer.data.repository

import com.zendelio.customer.data.remote.ApiService
import com.zendelio.customer.data.remote.dto.AddressBody
import com.zendelio.customer.data.remote.dto.AddressDto
import com.zendelio.customer.data.remote.dto.ResolveStoreResponse

class AddressRepository(private val api: ApiService) {
    suspend fun list(): Result<List<AddressDto>> = runCatching { api.getAddresses() }
    suspend fun add(body: AddressBody): Result<AddressDto> = runCatching { api.addAddress(body) }
    suspend fun update(id: Long, body: AddressBody): Result<AddressDto> = runCatching {
        api.updateAddress(id, body)
    }
    /**
     * Any value the delete call returns is dropped; the block ends in Unit so the Result is typed
     * as Unit.
     */
    suspend fun delete(id: Long): Result<Unit> = runCatching { api.deleteAddress(id); Unit }
    suspend fun makeDefault(id: Long): Result<AddressDto> = runCatching { api.makeAddressDefault(id) }
    suspend fun resolveStore(lat: Double, lng: Double): Result<ResolveStoreResponse> =
        runCatching { api.resolveStore(lat, lng) }
}
