package throwable

import java.lang.reflect.Method

object SuppressedMethods {
    @JvmField
    val addSuppressedMethod: Method?

    init {
        val methods = Throwable::class.java.methods
        // Null when Throwable exposes no public addSuppressed(Throwable), so callers must check
        // before use.
        addSuppressedMethod =
            methods
                .firstOrNull { m ->
                    m.name == "addSuppressed" &&
                            m.parameterTypes.size == 1 &&
                            m.parameterTypes[0] == Throwable::class.java
                }
        // The getSuppressed lookup is still performed, but its result is not kept.
        methods.firstOrNull { m -> m.name == "getSuppressed" }
    }
}
