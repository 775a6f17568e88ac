// Stand-in for Play Billing's product-details result (two lists, a status and a flag).
package values

class CompositeValue(@JvmField val first: List<*>, @JvmField val second: List<*>, @JvmField val status: Int, @JvmField val flag: Boolean)
