// Stand-in for an unidentified library's refresh controller: it refreshes its target.
package controllers

fun interface Refreshable {
    fun refresh()
}

class RefreshController(@JvmField val target: Refreshable)
