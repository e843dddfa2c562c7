/*
 * Hosts the Compose UI under a splash screen and receives Razorpay payment results, passing each
 * outcome on to RazorpayBridge.
 */
package com.zendelio.customer

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.zendelio.customer.util.RazorpayBridge
import com.razorpay.PaymentData
import com.razorpay.PaymentResultWithDataListener

class MainActivity : ComponentActivity(), PaymentResultWithDataListener {

    override fun onCreate(savedInstanceState: Bundle?) {
        // The splash screen must be installed before super.onCreate().
        installSplashScreen()
        super.onCreate(savedInstanceState)
        setContent { AppRoot() }
    }

    // ── Razorpay result callbacks ─────────────────────────────────────────────
    // Forwarded to RazorpayBridge.
    override fun onPaymentSuccess(razorpayPaymentId: String, data: PaymentData?) {
        RazorpayBridge.onSuccess(razorpayPaymentId, data)
    }

    override fun onPaymentError(code: Int, response: String?, data: PaymentData?) {
        // The error code and payment data are not passed on. A null response becomes a fixed
        // message, so the bridge always receives a non-null string.
        RazorpayBridge.onError(response ?: "Payment failed or was cancelled.")
    }
}
