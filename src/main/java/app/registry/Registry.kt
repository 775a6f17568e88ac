/*
 * Keeps a static Quirks instance. The companion's initializer registers an observer on the default
 * quirk settings registry with a direct executor. `get` looks up quirks by class, so `all` must be
 * assigned before any lookup.
 */
package app.registry

import app.audio.CameraXExecutors
import app.runtime.Quirks
import app.runtime.QuirkSettingsHolder
import app.runtime.ObserverToConsumerAdapter
import app.shared.SharedStateOwner

abstract class Registry {
    companion object {
        @Volatile
        @JvmStatic
        lateinit var all: Quirks

        init {
            QuirkSettingsHolder.DEFAULT.registry.register(
                CameraXExecutors.directExecutor(),
                ObserverToConsumerAdapter(SharedStateOwner(2), 1),
            )
        }

        @JvmStatic
        fun getInstance() = this

        fun <T> get(cls: Class<T>): T? = all.get(cls)
    }
}
