package com.zendelio.customer.ui.tracking

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendelio.customer.data.remote.dto.OrderTrackResponse
import com.zendelio.customer.data.repository.OrderRepository
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.stateIn

/** How often the track is fetched again while the screen shows it. */
internal const val TRACK_REFRESH_MS = 5_000L

/**
 * The order's track, fetched again every few seconds while someone collects it. A failed fetch
 * keeps the last value.
 */
class TrackingViewModel(private val orderRepository: OrderRepository, private val orderId: Long) : ViewModel() {
    val track: StateFlow<OrderTrackResponse?> = flow {
        while (true) {
            orderRepository.track(orderId).onSuccess { emit(it) }
            delay(TRACK_REFRESH_MS)
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(), null)
}
