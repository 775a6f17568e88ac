// Stand-in for a Kotlin coroutine's continuation under the name the code uses.
package signals

interface ResumeTarget {
    fun resume(value: Any?)
}
