// Stand-in for kotlinx-coroutines' ThreadState, the state that ThreadContext's fold carries.
package yd

open class ThreadState
