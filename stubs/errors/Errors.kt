// Stand-in for camera-pipe's CameraUnavailableException.
package errors

class CameraUnavailableException(cause: Throwable) : Exception(cause)
