// Stand-ins for CameraX's SequentialExecutor (under the name SerialExecutor) and emoji2's
// MetadataRepoLoaderCallback.
package concurrent

import android.graphics.Typeface
import java.util.ArrayDeque
import java.util.concurrent.Executor

/** Runs tasks one at a time, in order, on [delegate]. */
class SerialExecutor(private val delegate: Executor) : Executor {
    private val tasks = ArrayDeque<Runnable>()
    private var active: Runnable? = null

    @Synchronized
    override fun execute(command: Runnable) {
        tasks.add(Runnable {
            try {
                command.run()
            } finally {
                scheduleNext()
            }
        })
        if (active == null) scheduleNext()
    }

    @Synchronized
    private fun scheduleNext() {
        active = tasks.poll()
        active?.let { delegate.execute(it) }
    }
}

abstract class MetadataRepoLoaderCallback {
    abstract fun loaded(typeface: Typeface)

    abstract fun fail(throwable: Throwable)
}
