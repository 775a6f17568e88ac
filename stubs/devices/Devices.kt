// Stand-in for camera-pipe's camera devices: the metadata of a camera id.
package devices

import android.hardware.camera2.CameraManager

class CameraDevices(@JvmField val manager: CameraManager) {
    companion object {
        @JvmStatic
        fun getMetadata(cameraId: String, devices: CameraDevices): Any =
            compat.CameraMetadataImpl(devices.manager.getCameraCharacteristics(cameraId))
    }
}
