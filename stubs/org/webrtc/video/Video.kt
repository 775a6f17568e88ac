// Stand-in for the flutter-webrtc plugin's codec factories (org.webrtc.video), which wrap the SDK's
// hardware and software codecs; no codec runs here.
package org.webrtc.video

import org.webrtc.EglBase
import org.webrtc.VideoDecoderFactory
import org.webrtc.VideoEncoderFactory

class CustomVideoEncoderFactory(
    val sharedContext: EglBase.Context?,
    val enableIntelVp8Encoder: Boolean,
    val enableH264HighProfile: Boolean,
) : VideoEncoderFactory

class CustomVideoDecoderFactory(val sharedContext: EglBase.Context?) : VideoDecoderFactory
