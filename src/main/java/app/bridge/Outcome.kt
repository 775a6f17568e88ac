/*
 * Wraps a Result and exposes its value, error and failure flag as fields; the companion delivers a
 * success or failure Result to a callback cast to a function taking a Result.
 */
package app.bridge

class Outcome<T>(
    val result: Result<T>,
) {
    val success: T? = result.getOrNull()
    val failure: Throwable? = result.exceptionOrNull()
    val isFailure: Boolean = result.isFailure

    companion object {
        @JvmStatic
        fun <T> deliverSuccess(value: T?, callback: Any) {
            @Suppress("UNCHECKED_CAST")
            (callback as (Result<T?>) -> Unit)(Result.success(value))
        }

        @JvmStatic
        fun <T> deliverFailure(error: Throwable, callback: Any) {
            @Suppress("UNCHECKED_CAST")
            (callback as (Result<T?>) -> Unit)(Result.failure(error))
        }
    }
}
