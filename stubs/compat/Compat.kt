// Stand-in for camera-pipe's CameraMetadata over CameraCharacteristics.
package compat

import android.hardware.camera2.CameraCharacteristics

class CameraMetadataImpl(@JvmField val characteristics: CameraCharacteristics) {
    fun get(key: CameraCharacteristics.Key<*>): Any? = characteristics.get(key)
}
