// Stand-in for media3's audio-track release listener under the name the code uses.
package sink

interface TrackReleaseCallback {
    fun onReleased()
}
