// Stand-in for CameraX AudioSource's callback lambdas: kind 9 reports an error, kind 8 the latest
// amplitude.
package app.activity

import app.camera.AudioSource
import callbacks.AudioSourceCallback

class AudioSourceCallbackTask(@JvmField val kind: Int, @JvmField val first: Any?, @JvmField val second: Any?) : Runnable {
    override fun run() {
        when (kind) {
            9 -> (first as AudioSourceCallback).onError(second as Throwable)
            else -> (second as AudioSourceCallback).onAmplitudeValue((first as AudioSource).amplitude)
        }
    }
}
