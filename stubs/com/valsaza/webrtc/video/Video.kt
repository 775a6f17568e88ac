// Stand-in for the flutter-webrtc plugin's LocalVideoTrack: a local track that also sits on its
// source as the video processor.
package com.valsaza.webrtc.video

import com.valsaza.webrtc.LocalTrack
import org.webrtc.VideoProcessor
import org.webrtc.VideoTrack

class LocalVideoTrack(track: VideoTrack) : LocalTrack(track), VideoProcessor
