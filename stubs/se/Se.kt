// Stand-in for the audioplayers plugin's AudioContextAndroid.
package se

data class AudioContextAndroid(
    @JvmField val isSpeakerphoneOn: Boolean,
    @JvmField val stayAwake: Boolean,
    @JvmField val contentType: Int,
    @JvmField val usageType: Int,
    @JvmField val audioFocus: Int,
    @JvmField val audioMode: Int,
)
