// Stand-in for camera-camera2's CameraInfoAdapter.unwrapAs: the handle itself when it is of the
// asked class, else null.
package interop

import kotlin.reflect.KClass

object Interop {
    @JvmStatic
    fun unwrap(handle: Any?, cls: KClass<*>): Any? = if (cls.isInstance(handle)) handle else null
}
