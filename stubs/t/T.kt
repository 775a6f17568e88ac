// Stand-in for camera-camera2's Camera2CameraInfo: its camera id (b) and characteristics (c).
package t

import android.hardware.camera2.CameraCharacteristics

open class b_2(@JvmField val b: String, @JvmField val c: CameraCharacteristics?)
