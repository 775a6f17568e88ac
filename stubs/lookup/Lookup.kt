// Stand-in for datatransport's CreationContextFactory (package-private in the library): the context
// with its wall and monotonic clocks.
package lookup

import android.content.Context
import com.google.android.datatransport.runtime.time.Clock

class CreationContextFactory(@JvmField val context: Context, @JvmField val wallClock: Clock, @JvmField val monotonicClock: Clock, @JvmField val kind: Int)
