// Stand-in for a plugin's built change list.
package changes

class ChangeList(@JvmField val changes: List<changeset.Change>) {
    fun isEmpty(): Boolean = changes.isEmpty()
}
