/*
 * Wraps the OTP login calls to the remote API in Result values and keeps the stored session token
 * in step: verification saves the returned token, and logout clears it.
 */
package com.zendelio.customer.data.repository

import com.zendelio.customer.data.local.SessionManager
import com.zendelio.customer.data.remote.ApiService
import com.zendelio.customer.data.remote.dto.CustomerDto
import com.zendelio.customer.data.remote.dto.RequestOtpBody
import com.zendelio.customer.data.remote.dto.VerifyOtpBody
import com.zendelio.customer.data.remote.dto.VerifyOtpResponse

class AuthRepository(
    private val api: ApiService,
    private val sessionManager: SessionManager
) {

    suspend fun requestOtp(phone: String): Result<Unit> = runCatching {
        api.requestCustomerOtp(RequestOtpBody(phone))
    }

    suspend fun getProfile(): Result<CustomerDto> = runCatching {
        api.getProfile()
    }

    suspend fun verifyOtp(phone: String, otp: String): Result<VerifyOtpResponse> = runCatching {
        val response = api.verifyCustomerOtp(VerifyOtpBody(phone, otp))
        // The token is saved only when the verify call returns; if saving throws, the whole Result
        // becomes a failure.
        sessionManager.saveToken(response.token)
        response
    }

    suspend fun logout() {
        // Remote logout errors are swallowed, so the local token is cleared regardless.
        runCatching { api.customerLogout() }
        sessionManager.clearToken()
    }

    fun isLoggedIn(): Boolean = sessionManager.isLoggedIn
}
