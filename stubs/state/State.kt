// Stand-in for a media3 state holder (its value and the handler its updates are posted to) and a state listener.
package state

class ValueHolder(@JvmField var value: Any?, @JvmField val handler: Any?)

// A library's state listener (its members are the implementer's own).
interface StateListener
