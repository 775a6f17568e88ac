// Stand-in for media3 DefaultAudioSink's statics under the name the code uses: the shared executor
// that releases audio tracks, the count of pending releases and their lock.
// Stand-in for CameraX video's AudioSource (only its identity is used).
package audio

import java.util.concurrent.ExecutorService

object AudioFocusRequestBuilder {
    @JvmField val releaseLock = Any()
    @JvmField var pendingReleaseCount = 0
    @JvmField var releaseExecutor: ExecutorService? = null
}

open class AudioSource
