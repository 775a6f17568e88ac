// Stand-in for Guava's ImmutableList builder as a plugin builds its change list.
package common

object ChangeSets {
    @JvmStatic
    fun newList(): ArrayList<changeset.Change> = ArrayList()

    @JvmStatic
    fun build(list: List<changeset.Change>): changes.ChangeList = changes.ChangeList(list.toList())
}
