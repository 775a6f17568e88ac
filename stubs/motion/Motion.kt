// Stand-in for media3's CameraMotionRenderer.
package motion

import playback.PlaybackRenderer

class MotionRenderer : PlaybackRenderer
