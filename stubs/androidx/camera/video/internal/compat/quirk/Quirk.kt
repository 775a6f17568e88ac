// Stand-in for camera-video's device quirks (androidx.camera is not served by Maven Central).
package androidx.camera.video.internal.compat.quirk

class StopCodecAfterSurfaceRemovalCrashMediaServerQuirk
