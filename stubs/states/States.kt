// Stand-in for androidx.datastore's State: uninitialized, data, read failure, closed; each with a version.
package states

abstract class StateValue(@JvmField val version: Int)

class UninitializedState private constructor() : StateValue(-1) {
    companion object {
        @JvmField val INSTANCE = UninitializedState()
    }
}

class DataState(@JvmField val value: Any?, @JvmField val hashCode: Int, version: Int) : StateValue(version)

class ReadFailedState(@JvmField val readException: Throwable, version: Int) : StateValue(version)

class ClosedState(@JvmField val finalException: Throwable, version: Int) : StateValue(version)
