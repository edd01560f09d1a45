package ru.sylarix.ilock.services.http.core.operation

/**
 * Outcome of one request to a server: its content, or why there is none.
 *
 * Every outcome but [Content] carries no content, so it is a response of any content type.
 */
sealed class ServerResponse<out T> {

    /**
     * A successful answer, read into [content].
     */
    data class Content<out T>(val content: T) : ServerResponse<T>()

    /**
     * The calling coroutine was cancelled before the answer was read.
     */
    object Cancellation : ServerResponse<Nothing>()

    /**
     * The answer came but could not be used; [code] is -1 when it could not be parsed.
     */
    data class ApplicationError(val code: Int, val tr: Throwable?) : ServerResponse<Nothing>()

    /**
     * The connection failed or broke.
     */
    data class IOError(val tr: Throwable) : ServerResponse<Nothing>()

    /**
     * The server answered with a status code the request can't use.
     */
    data class HTTPError(val code: Int) : ServerResponse<Nothing>()

    /**
     * No answer came within [timeoutInMs].
     */
    data class Timeout(val timeoutInMs: Long) : ServerResponse<Nothing>()
}
