package com.zendelio.customer.util

/** Small generic representation of an asynchronous UI operation. */
sealed interface UiState<out T> {
    /**
     * Data-free states use Nothing, so one object fits every UiState<T>.
     */
    data object Idle : UiState<Nothing>
    data object Loading : UiState<Nothing>
    data class Success<T>(val data: T) : UiState<T>
    data class Error(val message: String) : UiState<Nothing>
}
