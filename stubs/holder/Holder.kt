// Stand-in for a holder of the application context.
package holder

class ContextHolder(@JvmField val context: Any?)
