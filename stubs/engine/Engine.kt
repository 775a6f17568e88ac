// Stand-in for an unidentified library's component source: something that hands out its configuration.
package engine

open class ComponentSource(private val config: Any?) {
    fun getConfig(): Any? = config
}
