// Stand-ins for firebase-components under the names the code uses: ComponentContainer,
// ComponentFactory and Qualified (QualifiedKey).
package components

interface ComponentContainer

interface ComponentFactory {
    fun create(container: ComponentContainer): Any
}

/** A component type under a qualifier annotation; an unqualified key uses [Unqualified]. */
data class QualifiedKey<T>(val qualifier: Class<*>, val type: Class<T>) {
    annotation class Unqualified

    companion object {
        @JvmStatic
        fun <T> unqualified(type: Class<T>): QualifiedKey<T> = QualifiedKey(Unqualified::class.java, type)
    }
}
