// Stand-in for a media3 state holder: its value and the handler its updates are posted to.
package state

class ValueHolder(@JvmField var value: Any?, @JvmField val handler: Any?)
