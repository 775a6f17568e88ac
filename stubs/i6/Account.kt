// Stand-in for the flutter_contacts plugin's Account (a type, b name).
package i6

class Account(@JvmField val a: String?, @JvmField val b: String?)
