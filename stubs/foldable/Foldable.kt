// Stand-in for androidx.window's layout-info callback.
package foldable

fun interface WindowLayoutCallback {
    fun onLayoutChanged(info: Any?)
}
