// Stand-in for camera-camera2's device quirks (androidx.camera is not served by Maven Central).
package androidx.camera.camera2.compat.quirk

class TorchIsClosedAfterImageCapturingQuirk

class FlashAvailabilityBufferUnderflowQuirk
