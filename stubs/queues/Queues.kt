// Stand-in for kotlinx-coroutines' channel send results under CameraUtils' names: a queue over a
// Channel (trySend gives SendFailure when the element cannot go in now), and a blocking send's
// result.
package queues

import kotlinx.coroutines.channels.Channel

class SendQueue(@JvmField val channel: Channel<Any?>) {
    fun trySend(element: Any?): Any? = if (channel.trySend(element).isSuccess) Unit else SendFailure
}

object SendFailure

class SendResult(@JvmField val value: Any?)
