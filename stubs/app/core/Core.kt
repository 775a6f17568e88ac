// Stand-in for Kotlin's runCatching failure box (kotlin.Result.Failure), as Java code names
// it.
package app.core

class FailureBox(@JvmField val exception: Throwable)
