// Stand-in for the flutter_contacts plugin's Account (a type, b name).
package i6

class a_2(@JvmField val a: String?, @JvmField val b: String?)
