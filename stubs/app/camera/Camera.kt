// Stand-ins for CameraX camera-video's audio pieces under the names the code uses: the audio
// source's state (RecorderSession), the AudioStream holder (ShadowTag) with the stream's state,
// and the platform recording callback it registers (RecorderCallbackImpl).
package app.camera

import android.media.AudioManager
import android.media.AudioRecord
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicBoolean
import recording.WakeLock

class RecorderSession {
    enum class State { CONFIGURED, STARTED, RELEASED }

    @JvmField var state = State.CONFIGURED
    @JvmField var callbackExecutor: Executor? = null
    @JvmField var callback: WakeLock? = null
}

class ShadowTag(@JvmField val audioStream: AudioStreamState)

class AudioStreamState(@JvmField val audioRecord: AudioRecord) {
    @JvmField val started = AtomicBoolean(false)
    @JvmField val released = AtomicBoolean(false)
    @JvmField var callback: Any? = null
    @JvmField var callbackExecutor: Executor? = null
    @JvmField var recordingCallback: AudioManager.AudioRecordingCallback? = null

    fun checkNotReleased() {
        check(!released.get()) { "AudioStream has been released." }
    }
}

class RecorderCallbackImpl(@JvmField val store: AudioStreamState) : AudioManager.AudioRecordingCallback()
