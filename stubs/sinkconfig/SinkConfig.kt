// Stand-in for media3's AudioCapabilitiesReceiver-backed capabilities source builder.
package sinkconfig

import android.content.Context

class CapabilitiesSourceBuilder(context: Context?) {
    @JvmField var context: Any? = context
    @JvmField var capabilities: Any? = null
    @JvmField var offloadSupport: Any? = null
    @JvmField var sizing: Any? = null
}
