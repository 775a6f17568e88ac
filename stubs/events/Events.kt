// Stand-in for a library event.
package events

class Event(@JvmField val payload: Any?)
