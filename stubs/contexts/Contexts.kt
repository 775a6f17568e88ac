// Stand-in for kotlin.coroutines' EmptyCoroutineContext under the name CameraUtils uses.
package contexts

object EmptyContext {
    @JvmField
    val INSTANCE: kotlin.coroutines.CoroutineContext = kotlin.coroutines.EmptyCoroutineContext
}
