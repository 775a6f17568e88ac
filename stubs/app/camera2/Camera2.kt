// Stand-in for CameraX's ZoomState value (a = zoom ratio, b = min ratio, c = max ratio, d = linear
// zoom when already known).
package app.camera2

class v0_2(@JvmField val a: Float, @JvmField val b: Float, @JvmField val c: Float, @JvmField val d: Float?)
