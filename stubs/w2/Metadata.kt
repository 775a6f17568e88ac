// Stand-in for media3's Metadata (its entries).
package w2

class b0_2(@JvmField val entries: List<Any?>)
