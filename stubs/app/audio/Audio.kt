// Stand-in for CameraXExecutors.directExecutor().
package app.audio

import java.util.concurrent.Executor

object CameraXExecutors {
    @JvmStatic
    fun directExecutor(): Executor = Executor { it.run() }
}
