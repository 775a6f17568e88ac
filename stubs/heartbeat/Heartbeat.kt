// Stand-ins for firebase-common's heartbeat pieces under the names the code uses.
package heartbeat

import android.content.Context
import java.util.concurrent.Executor
import java.util.function.Supplier

interface HeartBeatConsumer

class HeartBeatController(
    val context: Context,
    val persistenceKey: String,
    val consumers: Set<Any?>,
    val userAgentProvider: Supplier<Any?>,
    val executor: Executor,
)
