/*
 * Serializable body that sends the token under the key "fcm_token", plus a platform that defaults
 * to "android".
 */
package com.zendelio.customer.data.remote.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DeviceTokenBody(
    @SerialName("fcm_token") val fcmToken: String,
    val platform: String = "android"
)
