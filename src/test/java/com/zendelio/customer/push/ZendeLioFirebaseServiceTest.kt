/*
 * Runs the push service under Robolectric against the in-memory backend. A new FCM token is
 * uploaded only while a session token is cached, which the backend's request count and
 * device-token list confirm. An incoming message is shown on the order_updates channel, with title
 * and text taken from the notification payload first, then from the data title and body, then from
 * fixed text.
 */
package com.zendelio.customer.push

import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.zendelio.customer.StandInRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ZendeLioFirebaseServiceTest {
    @get:Rule val standIn = StandInRule()
    /**
     * Built when the test instance is constructed, before StandInRule's before() runs.
     */
    private val service = Robolectric.setupService(ZendeLioFirebaseService::class.java)

    @Test
    fun newTokenIsSentOnlyWhileLoggedIn() {
        standIn.signIn()
        val session = standIn.app.container.sessionManager
        val token = session.cachedToken!!
        session.clearToken()
        // The count is taken after sign-in, so only requests from here on are compared.
        val requests = standIn.backend.requestCount()
        service.onNewToken("while-logged-out")
        session.saveToken(token)
        service.onNewToken("fcm-1")
        val deadline = System.currentTimeMillis() + 5_000
        // The upload runs in the background, so this polls the backend for up to 5 s.
        while (standIn.backend.deviceTokens(StandInRule.PHONE).isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(10)
        assertEquals(listOf("fcm-1"), standIn.backend.deviceTokens(StandInRule.PHONE))
        // Only one request was added, so the token received while logged out was never sent.
        assertEquals(requests + 1, standIn.backend.requestCount())
    }

    @Test
    fun pushShowsNotificationFromNotificationThenDataThenFixedText() {
        val manager = standIn.app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        fun push(vararg data: Pair<String, String>): Pair<String, String> {
            // Clears earlier pushes, so single() sees only this one.
            manager.cancelAll()
            service.onMessageReceived(RemoteMessage.Builder("app").setData(mapOf(*data)).build())
            val shown = shadowOf(manager).allNotifications.single()
            assertEquals("order_updates", shown.channelId)
            return shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString() to shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString()
        }
        val data = arrayOf("title" to "Order packed", "body" to "Leaving the store")
        // With gcm.n.e set to "1", the gcm.n title and body form the notification payload, which
        // wins over the data keys.
        assertEquals("Out for delivery" to "Arriving soon", push("gcm.n.e" to "1", "gcm.n.title" to "Out for delivery", "gcm.n.body" to "Arriving soon", *data))
        assertEquals("Order packed" to "Leaving the store", push(*data))
        assertEquals("OrbitX Mart" to "Your order status was updated.", push())
        assertEquals("Order updates", manager.getNotificationChannel("order_updates").name)
    }
}
