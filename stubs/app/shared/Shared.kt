// Stand-in for CameraX DeviceQuirks' settings consumer: it loads the quirks into Registry.all.
package app.shared

import app.registry.Registry
import app.runtime.Quirks
import java.util.function.Consumer

class SharedStateOwner(@JvmField val kind: Int) : Consumer<List<Any>> {
    override fun accept(settings: List<Any>) {
        Registry.all = Quirks(settings)
    }
}
