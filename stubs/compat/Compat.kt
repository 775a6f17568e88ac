// Stand-ins under compat for CameraX's Api29Impl for AudioRecord (under the name the code uses) and
// camera-pipe's CameraMetadata over CameraCharacteristics.
package compat

import android.hardware.camera2.CameraCharacteristics
import android.media.AudioManager
import android.media.AudioRecord
import java.util.concurrent.Executor

object AudioRecordApi29 {
    @JvmStatic
    fun registerCallback(record: AudioRecord, executor: Executor?, callback: AudioManager.AudioRecordingCallback?) {
        record.registerAudioRecordingCallback(requireNotNull(executor), requireNotNull(callback))
    }

    @JvmStatic
    fun unregisterCallback(record: AudioRecord, callback: AudioManager.AudioRecordingCallback) {
        record.unregisterAudioRecordingCallback(callback)
    }
}

class CameraMetadataImpl(@JvmField val characteristics: CameraCharacteristics) {
    fun get(key: CameraCharacteristics.Key<*>): Any? = characteristics.get(key)
}
