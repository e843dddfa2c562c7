/*
 * Checks toUserMessage. For an HTTP error it gives the first message of the first field under
 * errors, else the top-level message, else the fallback; a body that is not JSON also gets the
 * fallback. Any other exception gives its own message, or a default text when it has none.
 */
package com.zendelio.customer.data.remote

import java.io.IOException
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Test
import retrofit2.HttpException
import retrofit2.Response

class ApiErrorsTest {
    private fun http(body: String) = HttpException(Response.error<Unit>(422, body.toResponseBody()))

    @Test
    fun httpErrorGivesFirstFieldErrorThenMessageThenFallback() {
        assertEquals("Code expired", http("""{"message":"Invalid","errors":{"otp":["Code expired","Too old"],"phone":["Bad"]}}""").toUserMessage())
        assertEquals("Invalid", http("""{"message":"Invalid","errors":{"otp":[]}}""").toUserMessage())
        assertEquals("Try later", http("""{"errors":{}}""").toUserMessage("Try later"))
        assertEquals("Try later", http("<html>Bad gateway</html>").toUserMessage("Try later"))
    }

    @Test
    fun otherErrorGivesItsOwnMessage() {
        assertEquals("timeout", IOException("timeout").toUserMessage())
        assertEquals("Something went wrong. Please try again.", IllegalStateException().toUserMessage())
    }
}
