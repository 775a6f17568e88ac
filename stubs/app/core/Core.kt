// Stand-in for Kotlin's runCatching failure box (kotlin.Result.Failure) and for kotlin.Unit, as
// decompiled Java names them.
package app.core

class FailureBox(@JvmField val exception: Throwable)

object UnitValue
