/*
 * Handles Firebase Cloud Messaging callbacks. When a new token arrives while a session is logged
 * in, it sends the token to the backend on the app-wide coroutine scope. Each incoming message is
 * shown as a high-importance notification on a single channel. The title and body come from the
 * notification payload first, then the data payload, then fixed default text. The channel is
 * ensured before every post.
 */
package com.zendelio.customer.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.os.Build
import androidx.core.app.NotificationCompat
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.zendelio.customer.AppContainer
import com.zendelio.customer.ZendeLioApp
import com.zendelio.customer.R
import com.zendelio.customer.data.remote.dto.DeviceTokenBody
import kotlinx.coroutines.launch

/**
 * Registers the FCM token for logged-in users and shows incoming pushes as
 * order-update notifications.
 */
class ZendeLioFirebaseService : FirebaseMessagingService() {

    /**
     * Read from the application on every access. This requires the Application to be
     * ZendeLioApp, or the cast throws.
     */
    private val container: AppContainer
        get() = (application as ZendeLioApp).container

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // If a token arrives while logged out, it is not sent from here.
        if (!container.sessionManager.isLoggedIn) return
        // Launched on appScope, so the request is not tied to this service callback. runCatching
        // swallows any failure, with no retry.
        container.appScope.launch {
            runCatching { container.api.registerDeviceToken(DeviceTokenBody(token)) }
        }
    }

    override fun onMessageReceived(message: RemoteMessage) {
        super.onMessageReceived(message)
        // Fallback order example: a data-only message with a "title" key uses that value. A
        // message with neither source gets the fixed text.
        val title = message.notification?.title ?: message.data["title"] ?: "OrbitX Mart"
        val body = message.notification?.body ?: message.data["body"] ?: "Your order status was updated."

        ensureChannel()
        val notification = NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_notification)
            .setContentTitle(title)
            .setContentText(body)
            .setAutoCancel(true)
            .build()
        // The id is the current time in milliseconds truncated to Int, so pushes normally stack.
        // Two pushes in the same millisecond share an id, and the second replaces the first.
        getSystemService(NotificationManager::class.java)
            ?.notify(System.currentTimeMillis().toInt(), notification)
    }

    private fun ensureChannel() {
        // Channels exist only from API 26. On older versions the builder ignores the channel id.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
        val channel = NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH)
        getSystemService(NotificationManager::class.java)?.createNotificationChannel(channel)
    }
}

/**
 * The builder and ensureChannel both use this id, so the two must stay identical.
 */
private const val CHANNEL_ID = "order_updates"

private const val CHANNEL_NAME = "Order updates"
