// Stand-in for the flutter-webrtc plugin's AudioSwitchManager (its audio device change listener,
// which keeps the devices and tells Dart that they changed).
package com.valsaza.webrtc.audio

import com.valsaza.webrtc.FlutterWebRTCPlugin

object AudioSwitchManager {
    @JvmStatic
    var devices: List<*> = emptyList<Any?>()

    @JvmStatic
    var selected: jb.AudioDevice? = null

    /** The listener body, called with the available devices and the selected one; returns Unit. */
    @JvmStatic
    fun onAudioDevicesChanged(available: List<*>, selectedDevice: jb.AudioDevice?): Any {
        devices = available
        selected = selectedDevice
        FlutterWebRTCPlugin.sharedSingleton?.sendEvent(mapOf("event" to "onDeviceChange"))
        return Unit
    }
}
