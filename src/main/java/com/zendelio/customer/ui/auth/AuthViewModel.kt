/*
 * Drives phone login in two steps. requestOtp asks the repository to send a code, and verifyOtp
 * submits the phone and code. Each call sets Loading on its own state flow, then Success or Error,
 * with failures turned into messages by toUserMessage.
 */
package com.zendelio.customer.ui.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zendelio.customer.data.remote.toUserMessage
import com.zendelio.customer.data.remote.dto.VerifyOtpResponse
import com.zendelio.customer.data.repository.AuthRepository
import com.zendelio.customer.util.UiState
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AuthViewModel(private val repository: AuthRepository) : ViewModel() {

    private val _otpRequestState = MutableStateFlow<UiState<Unit>>(UiState.Idle)
    val otpRequestState: StateFlow<UiState<Unit>> = _otpRequestState.asStateFlow()

    private val _verifyState = MutableStateFlow<UiState<VerifyOtpResponse>>(UiState.Idle)
    val verifyState: StateFlow<UiState<VerifyOtpResponse>> = _verifyState.asStateFlow()

    fun requestOtp(phone: String) {
        // Only the length is checked, so a string such as "12345abcde" passes. Shorter input sets
        // Error without a repository call.
        if (phone.length < 10) {
            _otpRequestState.value = UiState.Error("Enter a valid phone number.")
            return
        }
        // This is set before the coroutine starts, so the UI sees Loading at once.
        _otpRequestState.value = UiState.Loading
        viewModelScope.launch {
            repository.requestOtp(phone).fold(
                onSuccess = { _otpRequestState.value = UiState.Success(Unit) },
                onFailure = { _otpRequestState.value = UiState.Error(it.toUserMessage()) },
            )
        }
    }

    fun verifyOtp(phone: String, otp: String) {
        // Unlike requestOtp, this checks no input and sends every phone and code to the
        // repository.
        _verifyState.value = UiState.Loading
        viewModelScope.launch {
            repository.verifyOtp(phone, otp).fold(
                onSuccess = { _verifyState.value = UiState.Success(it) },
                onFailure = { _verifyState.value = UiState.Error(it.toUserMessage("Invalid or expired OTP.")) },
            )
        }
    }

    /** Resets the OTP request state to idle. */
    fun resetOtpRequestState() { _otpRequestState.value = UiState.Idle }
}
