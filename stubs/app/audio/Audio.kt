// Stand-in for CameraXExecutors.directExecutor().
package app.audio

import java.util.concurrent.Executor

object AudioLog {
    @JvmStatic
    fun current(): Executor = Executor { it.run() }
}
