// Stand-in for a library name set.
package names

class NameSet(@JvmField val names: Set<String>)
