// Stand-in for the flutter-webrtc plugin's AudioSwitchManager (its device-change callback), and
// R8's name for LambdaDispatcher (c_2) as AudioLog constructs it.
package com.valsaza.webrtc.audio

typealias c_2 = LambdaDispatcher

object AudioSwitchManager {
    @JvmStatic
    var devices: List<*> = emptyList<Any?>()

    @JvmStatic
    var selected: jb.h_2? = null

    @JvmStatic
    fun onAudioDevicesChanged(available: List<*>, selectedDevice: jb.h_2?): Any {
        devices = available
        selected = selectedDevice
        return Unit
    }
}
