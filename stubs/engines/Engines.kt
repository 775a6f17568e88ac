// Stand-ins for Tink's EngineWrapper (creates a JCE engine from a provider) and CameraX's encoder
// error reporter.
package engines

import java.security.Provider

fun interface EngineCreator {
    fun create(algorithm: String, provider: Provider): Any?
}

fun interface ErrorReporter {
    fun report(message: String?, type: Int, cause: Throwable)
}
