// Stand-ins under the names the code uses for media3 DefaultAudioSink's statics (the shared
// executor that releases audio tracks, the count of pending releases and their lock) and for CameraX
// video's AudioSource (only its identity is used).
package audio

import java.util.concurrent.ExecutorService

object AudioFocusRequestBuilder {
    @JvmField val releaseLock = Any()
    @JvmField var pendingReleaseCount = 0
    @JvmField var releaseExecutor: ExecutorService? = null
}

open class AudioSource
