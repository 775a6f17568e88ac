// Stand-in for camera-pipe's CameraProperties (its metadata).
package info

class CameraProperties(@JvmField val metadata: Any?)
