/*
 * Outcome types for key-exchange calls: a code with an optional body, or a bare error code. There
 * is also an exception for unauthorized calls.
 */
package app.sync.keys

/** What a key-exchange call gave back: the body of a 2xx answer, or only the status code of another. */
sealed class KeyExchangeResult

class SuccessResult(val code: Int, val body: Any?) : KeyExchangeResult()

class ErrorResult(val code: Int) : KeyExchangeResult()

class UnauthorizedException(message: String) : Exception(message)
