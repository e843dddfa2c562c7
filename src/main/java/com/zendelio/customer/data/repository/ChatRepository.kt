/*
 * Reads and posts one order's chat messages through ApiService, returning each outcome as a Result
 * instead of throwing.
 */
package com.zendelio.customer.data.repository

import com.zendelio.customer.data.remote.ApiService
import com.zendelio.customer.data.remote.dto.ChatMessageDto
import com.zendelio.customer.data.remote.dto.SendMessageBody

class ChatRepository(private val api: ApiService) {
    suspend fun messages(orderId: Long): Result<List<ChatMessageDto>> =
        runCatching { api.getMessages(orderId) }

    /**
     * The text goes out wrapped in SendMessageBody; on success the Result holds the message the
     * server returns.
     */
    suspend fun send(orderId: Long, message: String): Result<ChatMessageDto> =
        runCatching { api.sendMessage(orderId, SendMessageBody(message)) }
}
