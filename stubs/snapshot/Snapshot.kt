// Stand-in for a plugin's stream snapshot: the current id-to-version map.
package snapshot

fun interface StreamSnapshot {
    fun current(): Map<*, *>
}
