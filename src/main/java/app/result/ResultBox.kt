package app.result

class ResultBox(
    val value: Result<Any?>,
) {
    val failure = value.exceptionOrNull()
    val success = value.getOrNull()

    companion object {
        /** Passes [result] to [callback], which must be a one-argument function accepting a [Result]. */
        @JvmStatic
        fun deliver(
            result: Result<Any?>,
            callback: Any,
        ) {
            // A callback that is not a function fails here; the argument type is checked only when
            // the callback uses it.
            @Suppress("UNCHECKED_CAST")
            (callback as (Result<Any?>) -> Unit).invoke(result)
        }
    }
}
