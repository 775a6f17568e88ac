// Stand-in for datatransport's clocks (Lookup: 18 wall time, 17 monotonic) and its
// CreationContextFactory (the context with both clocks).
package lookup

import android.content.Context
import android.os.SystemClock

class Lookup(@JvmField val kind: Int) {
    fun getTime(): Long = if (kind == 18) System.currentTimeMillis() else SystemClock.elapsedRealtime()
}

class CreationContextFactory(@JvmField val context: Context, @JvmField val wallClock: Lookup, @JvmField val monotonicClock: Lookup, @JvmField val kind: Int)
