// Stand-in for CameraX's quirk plumbing: Quirks, QuirkSettingsHolder and its
// ObserverToConsumerAdapter.
package app.runtime

import java.util.concurrent.Executor
import java.util.function.Consumer

class Quirks(@JvmField val quirks: List<Any>) {
    /**
     * This matches subclasses too, through isInstance. CameraX's Quirks.get returns only a quirk
     * whose class equals the one asked for.
     */
    fun <T> get(cls: Class<T>): T? = quirks.firstOrNull { cls.isInstance(it) }?.let { cls.cast(it) }
}

fun interface SettingsObserver {
    fun onNewData(settings: List<Any>)
}

class ObserverToConsumerAdapter(@JvmField val consumer: Consumer<List<Any>>, @JvmField val kind: Int) : SettingsObserver {
    override fun onNewData(settings: List<Any>) = consumer.accept(settings)
}

class QuirkSettingsHolder {
    companion object {
        @JvmField
        val DEFAULT = QuirkSettingsHolder()
    }

    class SettingsRegistry {
        // The quirks forced on for this device; none by default.
        @Volatile
        var current: List<Any> = emptyList()

        fun register(executor: Executor, observer: SettingsObserver) {
            val settings = current
            executor.execute { observer.onNewData(settings) }
        }
    }

    @JvmField
    val registry = SettingsRegistry()
}
