// Stand-in for Kotlin's runCatching failure box (kotlin.Result.Failure), as decompiled Java names
// it.
package app.core

class FailureBox(@JvmField val exception: Throwable)
