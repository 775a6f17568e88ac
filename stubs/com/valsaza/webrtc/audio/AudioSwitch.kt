// Stand-in for the flutter-webrtc plugin's AudioSwitchManager: its audio device change listener,
// which tells Dart that the devices changed.
package com.valsaza.webrtc.audio

import com.valsaza.webrtc.FlutterWebRTCPlugin

object AudioSwitchManager {
    /** The listener body, called with the available devices and the selected one; returns Unit. */
    @JvmStatic
    fun onAudioDevicesChanged(devices: List<*>?, selected: Any?): Any {
        FlutterWebRTCPlugin.sharedSingleton?.sendEvent(mapOf("event" to "onDeviceChange"))
        return Unit
    }
}
