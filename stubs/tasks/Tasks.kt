// Stand-in for kotlinx-coroutines' trySendBlocking block (kind 9): sends the element, suspending
// until the queue takes it.
package tasks

import kotlinx.coroutines.CoroutineScope

class BlockingSendTask(
    @JvmField val queue: queues.SendQueue,
    @JvmField val element: Any?,
    @JvmField val continuation: Any?,
    @JvmField val kind: Int,
) : suspend (CoroutineScope) -> Any? {
    override suspend fun invoke(scope: CoroutineScope): Any? = queues.SendResult(runCatching { queue.channel.send(element) })
}
