// Stand-in for the Flutter embedding's PlatformViewsChannel2 request records: a view creation
// request and a touch event.
package platformviews

import java.nio.ByteBuffer

class CreationRequest(
    @JvmField val viewId: Int,
    @JvmField val viewType: String?,
    @JvmField val logicalTop: Double,
    @JvmField val logicalLeft: Double,
    @JvmField val logicalWidth: Double,
    @JvmField val logicalHeight: Double,
    @JvmField val direction: Int,
    @JvmField val displayMode: Any?,
    @JvmField val params: ByteBuffer?,
)

class TouchEvent(
    @JvmField val viewId: Int?,
    @JvmField val downTime: Number?,
    @JvmField val eventTime: Number?,
    @JvmField val action: Int?,
    @JvmField val pointerCount: Int?,
    @JvmField val rawPointerPropertiesList: Any?,
    @JvmField val rawPointerCoords: Any?,
    @JvmField val metaState: Int?,
    @JvmField val buttonState: Int?,
    @JvmField val xPrecision: Float,
    @JvmField val yPrecision: Float,
    @JvmField val deviceId: Int?,
    @JvmField val edgeFlags: Int?,
    @JvmField val source: Int?,
    @JvmField val flags: Int?,
    @JvmField val motionEventId: Long,
)
