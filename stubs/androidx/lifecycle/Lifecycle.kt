// Stand-ins for obfuscated classes in androidx.lifecycle's package: d0_2 (LiveData's Observer) and
// f0_2 (a merged lambda Runnable; kind 15 tells media3's audio-track listener that its track was
// released).
package androidx.lifecycle

import sink.TrackReleaseCallback

interface d0_2<T>

class f0_2(private val target: Any?, private val kind: Int) : Runnable {
    override fun run() {
        (target as TrackReleaseCallback).onReleased()
    }
}
