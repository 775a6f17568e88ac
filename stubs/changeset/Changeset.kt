// Stand-in for a plugin's change record (type and key).
package changeset

enum class ChangeType { ADDED, UPDATED, REMOVED }

data class Change(@JvmField val type: ChangeType, @JvmField val key: String)
