// Stand-in for CameraX AudioSource.AudioSourceCallback.
package callbacks

interface CaptureCallback {
    fun onError(error: Throwable)

    fun onAmplitudeValue(amplitude: Double)
}
