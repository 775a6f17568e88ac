// Stand-in for WebRTC's Android SDK (org.webrtc, served only as AARs backed by native code):
// factory, streams, tracks and sources as plain objects with the SDK's lifecycle rules (a disposed
// object throws, a stream's dispose disposes its tracks). No media flows; called members only.
package org.webrtc

import android.content.Context
import android.content.Intent
import android.hardware.display.DisplayManager
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.HandlerThread
import android.app.Activity
import org.webrtc.audio.AudioDeviceModule

/**
 * Most members of the factory, sources, tracks and streams check a disposed flag first and throw
 * IllegalStateException after dispose. A video source leaves INITIALIZING only through its
 * capturer observer, which ScreenCapturerAndroid calls when capture starts and stops. The
 * renderers expose their thread lambdas as static methods that take the renderer as an argument.
 */
interface EglBase {
    interface Context

    val eglBaseContext: Context

    companion object {
        /**
         * Makes no EGL context, unlike the SDK, whose create sets up a real EGL display and
         * context.
         */
        @JvmStatic
        fun create(): EglBase = object : EglBase {
            override val eglBaseContext = object : Context {}
        }
    }
}

interface VideoEncoderFactory

interface VideoDecoderFactory

interface CapturerObserver {
    fun onCapturerStarted(success: Boolean)
    fun onCapturerStopped()
}

/** Sits between a capturer and its source; frames never flow in this stand-in. */
interface VideoProcessor

interface VideoCapturer {
    fun initialize(surfaceTextureHelper: SurfaceTextureHelper, context: Context, capturerObserver: CapturerObserver)
    fun startCapture(width: Int, height: Int, framerate: Int)
    fun stopCapture()
}

class MediaConstraints {
    class KeyValuePair(val key: String, val value: String)

    @JvmField val mandatory: MutableList<KeyValuePair> = ArrayList()
    @JvmField val optional: MutableList<KeyValuePair> = ArrayList()
}

open class MediaSource {
    enum class State { INITIALIZING, LIVE, ENDED, MUTED }

    private var disposed = false
    internal var current = State.LIVE

    internal fun check() = check(!disposed) { "MediaSource has been disposed." }

    /**
     * An audio source stays LIVE and a video source changes only through its capturer observer,
     * whereas the SDK asks the native source.
     */
    fun state(): State { check(); return current }

    open fun dispose() { check(); disposed = true }
}

class AudioSource(val constraints: MediaConstraints) : MediaSource()

class VideoSource(val isScreencast: Boolean) : MediaSource() {
    private var processor: VideoProcessor? = null
    private val observer = object : CapturerObserver {
        override fun onCapturerStarted(success: Boolean) { current = if (success) State.LIVE else State.ENDED }
        override fun onCapturerStopped() { current = State.ENDED }
    }

    init { current = State.INITIALIZING }

    fun getCapturerObserver(): CapturerObserver = observer

    fun setVideoProcessor(newProcessor: VideoProcessor?) { check(); processor = newProcessor }

    override fun dispose() { setVideoProcessor(null); super.dispose() }
}

open class MediaStreamTrack(private val id: String, private val kind: String) {
    enum class State { LIVE, ENDED }

    private var disposed = false
    private var enabled = true

    private fun check() = check(!disposed) { "MediaStreamTrack has been disposed." }

    fun id(): String { check(); return id }

    fun kind(): String { check(); return kind }

    fun enabled(): Boolean { check(); return enabled }

    fun setEnabled(enable: Boolean): Boolean { check(); enabled = enable; return true }

    /**
     * Always LIVE until disposed, whereas the SDK reports the native track's state, which can be
     * ENDED.
     */
    fun state(): State { check(); return State.LIVE }

    open fun dispose() { check(); disposed = true }
}

class AudioTrack(id: String, val source: AudioSource) : MediaStreamTrack(id, "audio")

class VideoTrack(id: String, val source: VideoSource) : MediaStreamTrack(id, "video")

class MediaStream(private val streamId: String) {
    @JvmField val audioTracks: MutableList<AudioTrack> = ArrayList()
    @JvmField val videoTracks: MutableList<VideoTrack> = ArrayList()
    private var disposed = false

    private fun check() = check(!disposed) { "MediaStream has been disposed." }

    fun getId(): String { check(); return streamId }

    fun addTrack(track: AudioTrack): Boolean { check(); return !audioTracks.contains(track) && audioTracks.add(track) }

    fun addTrack(track: VideoTrack): Boolean { check(); return !videoTracks.contains(track) && videoTracks.add(track) }

    fun removeTrack(track: AudioTrack): Boolean { check(); return audioTracks.remove(track) }

    fun removeTrack(track: VideoTrack): Boolean { check(); return videoTracks.remove(track) }

    /** As in the SDK, the tracks still in the stream are removed and disposed with it. */
    fun dispose() {
        check()
        while (audioTracks.isNotEmpty()) audioTracks.removeAt(0).dispose()
        while (videoTracks.isNotEmpty()) videoTracks.removeAt(0).dispose()
        disposed = true
    }
}

class PeerConnectionFactory private constructor(
    val audioDeviceModule: AudioDeviceModule?,
    val encoderFactory: VideoEncoderFactory?,
    val decoderFactory: VideoDecoderFactory?,
) {
    class Builder internal constructor() {
        private var audioDeviceModule: AudioDeviceModule? = null
        private var encoderFactory: VideoEncoderFactory? = null
        private var decoderFactory: VideoDecoderFactory? = null

        fun setAudioDeviceModule(module: AudioDeviceModule?) = apply { audioDeviceModule = module }

        fun setVideoEncoderFactory(factory: VideoEncoderFactory?) = apply { encoderFactory = factory }

        fun setVideoDecoderFactory(factory: VideoDecoderFactory?) = apply { decoderFactory = factory }

        /**
         * No initialization check here, unlike the SDK, which throws unless
         * PeerConnectionFactory.initialize was called first.
         */
        fun createPeerConnectionFactory() = PeerConnectionFactory(audioDeviceModule, encoderFactory, decoderFactory)
    }

    private var disposed = false

    private fun check() = check(!disposed) { "PeerConnectionFactory has been disposed." }

    fun createLocalMediaStream(label: String): MediaStream { check(); return MediaStream(label) }

    fun createVideoSource(isScreencast: Boolean): VideoSource { check(); return VideoSource(isScreencast) }

    fun createVideoTrack(id: String, source: VideoSource): VideoTrack { check(); source.check(); return VideoTrack(id, source) }

    fun createAudioSource(constraints: MediaConstraints): AudioSource { check(); return AudioSource(constraints) }

    fun createAudioTrack(id: String, source: AudioSource): AudioTrack { check(); source.check(); return AudioTrack(id, source) }

    fun dispose() { check(); disposed = true }

    companion object {
        @JvmStatic
        fun builder() = Builder()
    }
}

/**
 * Owns a capture thread of the given name, as in the SDK, which dispose ends; here capture callbacks
 * run on the main looper.
 */
class SurfaceTextureHelper private constructor(val threadName: String, val sharedContext: EglBase.Context?) {
    /**
     * Only a thread is made here, with no SurfaceTexture or OES texture, unlike the SDK.
     */
    private val thread = HandlerThread(threadName).apply { start() }
    var listening = true
        private set

    fun stopListening() { listening = false }

    fun dispose() {
        stopListening()
        thread.quit()
    }

    companion object {
        @JvmStatic
        fun create(threadName: String, sharedContext: EglBase.Context?) = SurfaceTextureHelper(threadName, sharedContext)
    }
}

/**
 * Screen capture through a MediaProjection obtained from the permission result, as in the SDK: the
 * projection comes from MediaProjectionManager, and stopping the capture stops the projection.
 */
open class ScreenCapturerAndroid(
    private val mediaProjectionPermissionResultData: Intent,
    private val mediaProjectionCallback: MediaProjection.Callback,
) : VideoCapturer {
    private var context: Context? = null
    private var capturerObserver: CapturerObserver? = null
    private var surfaceTextureHelper: SurfaceTextureHelper? = null
    protected var mediaProjection: MediaProjection? = null
        private set

    override fun initialize(surfaceTextureHelper: SurfaceTextureHelper, context: Context, capturerObserver: CapturerObserver) {
        this.context = context
        this.capturerObserver = capturerObserver
        this.surfaceTextureHelper = surfaceTextureHelper
    }

    override fun startCapture(width: Int, height: Int, framerate: Int) {
        val manager = context!!.getSystemService(Context.MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        val projection = manager.getMediaProjection(Activity.RESULT_OK, mediaProjectionPermissionResultData)!!
        projection.registerCallback(mediaProjectionCallback, null)
        mediaProjection = projection
        // The display gets a null surface, unlike the SDK, which renders into a Surface over the
        // helper's SurfaceTexture.
        projection.createVirtualDisplay("WebRTC_ScreenCapture", width, height, 400,
            DisplayManager.VIRTUAL_DISPLAY_FLAG_PRESENTATION, null, null, null)
        capturerObserver!!.onCapturerStarted(true)
    }

    /**
     * Runs on the calling thread, unlike the SDK, which runs the stop on the helper's handler
     * thread and waits for it.
     */
    override fun stopCapture() {
        val projection = mediaProjection ?: return
        surfaceTextureHelper?.stopListening()
        capturerObserver?.onCapturerStopped()
        projection.unregisterCallback(mediaProjectionCallback)
        projection.stop()
        mediaProjection = null
    }
}

// The renderers' lambdas that app.camera.TaskRunnable tags 26-28 run.

/** A video frame: its buffer, rotation in degrees and timestamp. */
class VideoFrame(val buffer: Buffer, val rotation: Int, val timestampNs: Long) {
    interface Buffer {
        val width: Int
        val height: Int

        fun release()
    }

    interface I420Buffer : Buffer {
        val dataY: java.nio.ByteBuffer
        val dataU: java.nio.ByteBuffer
        val dataV: java.nio.ByteBuffer
        val strideY: Int
        val strideU: Int
        val strideV: Int
    }
}

/** A renderer's frame and render listeners; the lambdas f and b remove one on the render thread. */
open class EglRenderer(val name: String) {
    interface FrameListener

    interface RenderListener

    @JvmField val frameListeners: MutableList<FrameListener> = java.util.concurrent.CopyOnWriteArrayList()
    @JvmField val renderListeners: MutableList<RenderListener> = java.util.concurrent.CopyOnWriteArrayList()

    companion object {
        @JvmStatic
        fun f(renderer: EglRenderer, latch: java.util.concurrent.CountDownLatch, listener: FrameListener) {
            latch.countDown()
            renderer.frameListeners.removeAll { it === listener }
        }

        @JvmStatic
        fun b(renderer: EglRenderer, latch: java.util.concurrent.CountDownLatch, listener: RenderListener) {
            latch.countDown()
            renderer.renderListeners.removeAll { it === listener }
        }
    }
}

/** Writes frames to a .y4m file; d is the file thread's lambda that writes one I420 frame, rotated. */
class VideoFileRenderer(outputFile: String, outputFileWidth: Int, outputFileHeight: Int) {
    private val videoOutFile = java.io.FileOutputStream(outputFile)

    var frameCount = 0
        private set

    /**
     * No size check here, unlike the SDK, whose constructor throws IllegalArgumentException for an
     * odd width or height.
     */
    init {
        videoOutFile.write("YUV4MPEG2 C420 W$outputFileWidth H$outputFileHeight Ip F30:1 A1:1\n".toByteArray(Charsets.US_ASCII))
    }

    companion object {
        @JvmStatic
        fun d(renderer: VideoFileRenderer, i420: VideoFrame.I420Buffer, frame: VideoFrame) {
            val w = i420.width
            val h = i420.height
            val out = rotate(i420.dataY, i420.strideY, w, h, frame.rotation) +
                rotate(i420.dataU, i420.strideU, (w + 1) / 2, (h + 1) / 2, frame.rotation) +
                rotate(i420.dataV, i420.strideV, (w + 1) / 2, (h + 1) / 2, frame.rotation)
            i420.release()
            try {
                renderer.videoOutFile.write("FRAME\n".toByteArray(Charsets.US_ASCII))
                renderer.videoOutFile.write(out)
            } catch (e: java.io.IOException) {
                throw RuntimeException("Error writing video to disk", e)
            }
            renderer.frameCount++
        }

        private fun rotate(src: java.nio.ByteBuffer, stride: Int, w: Int, h: Int, rotation: Int): ByteArray {
            val outWidth = if (rotation % 180 == 0) w else h
            val out = ByteArray(w * h)
            for (y in 0 until h) {
                for (x in 0 until w) {
                    val (nx, ny) = when (rotation) {
                        90 -> Pair(h - 1 - y, x)
                        180 -> Pair(w - 1 - x, h - 1 - y)
                        270 -> Pair(y, w - 1 - x)
                        else -> Pair(x, y)
                    }
                    out[ny * outWidth + nx] = src.get(y * stride + x)
                }
            }
            return out
        }
    }
}
