package app.registry

import app.audio.AudioLog
import app.runtime.FillTag
import app.runtime.Hub
import app.runtime.SafeBalancedIterableInPlace
import app.shared.SharedStateOwner

abstract class Registry {
    companion object {
        @Volatile
        @JvmStatic
        lateinit var all: FillTag

        /**
         * Runs once, on first use of the companion, registering with the default hub.
         */
        init {
            Hub.DEFAULT.registry.register(
                AudioLog.current(),
                SafeBalancedIterableInPlace(SharedStateOwner(2), 1),
            )
        }

        @JvmStatic
        fun getInstance() = this

        fun <T> get(cls: Class<T>): T? = all.get(cls)
    }
}
