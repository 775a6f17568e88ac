// Stand-in for WebRTC's Android audio device module (org.webrtc.audio, native code in the SDK's
// AAR). The module keeps its configuration; no audio device runs here, so the buffer callback is
// only called once a peer connection records, which never happens in this stand-in.
package org.webrtc.audio

import android.content.Context
import java.nio.ByteBuffer

interface AudioDeviceModule {
    fun release()
}

class JavaAudioDeviceModule private constructor(builder: Builder) : AudioDeviceModule {
    enum class AudioRecordStartErrorCode { AUDIO_RECORD_START_EXCEPTION, AUDIO_RECORD_START_STATE_MISMATCH }

    interface AudioRecordErrorCallback {
        fun onWebRtcAudioRecordInitError(errorMessage: String)
        fun onWebRtcAudioRecordStartError(errorCode: AudioRecordStartErrorCode, errorMessage: String)
        fun onWebRtcAudioRecordError(errorMessage: String)
    }

    interface AudioBufferCallback {
        fun onBuffer(buffer: ByteBuffer, audioFormat: Int, channelCount: Int, sampleRate: Int, bytesRead: Int, captureTimeNs: Long): Long
    }

    class Builder internal constructor(val context: Context) {
        /**
         * Fixed here; WebRTC's builder starts from the sample rate the device's AudioManager
         * reports.
         */
        var inputSampleRate = 48_000; private set
        var useStereoInput = false; private set
        var audioFormat = 2; private set
        /**
         * WebRTC defaults these two to whether the device supports each built-in effect.
         */
        var useHardwareAcousticEchoCanceler = true; private set
        var useHardwareNoiseSuppressor = true; private set
        var audioRecordErrorCallback: AudioRecordErrorCallback? = null; private set
        var audioBufferCallback: AudioBufferCallback? = null; private set

        fun setInputSampleRate(rate: Int) = apply { inputSampleRate = rate }
        fun setUseStereoInput(stereo: Boolean) = apply { useStereoInput = stereo }
        fun setAudioFormat(format: Int) = apply { audioFormat = format }
        fun setUseHardwareAcousticEchoCanceler(use: Boolean) = apply { useHardwareAcousticEchoCanceler = use }
        fun setUseHardwareNoiseSuppressor(use: Boolean) = apply { useHardwareNoiseSuppressor = use }
        fun setAudioRecordErrorCallback(callback: AudioRecordErrorCallback?) = apply { audioRecordErrorCallback = callback }
        fun setAudioBufferCallback(callback: AudioBufferCallback?) = apply { audioBufferCallback = callback }
        fun createAudioDeviceModule() = JavaAudioDeviceModule(this)
    }

    val config = builder
    var audioRecordEnabled = true; private set
    var released = false; private set

    fun setAudioRecordEnabled(enabled: Boolean) { audioRecordEnabled = enabled }

    /**
     * Only sets a flag; WebRTC's module frees its native audio device here.
     */
    override fun release() { released = true }

    companion object {
        @JvmStatic
        fun builder(context: Context) = Builder(context)
    }
}
