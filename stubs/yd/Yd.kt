// Stand-in for a kotlinx-coroutines ThreadContext state under its R8 name.
package yd

open class w_2
