// Stand-in for firebase-components' RestrictedComponentContainer under the name the code uses: a
// component sees only the dependencies it declared; asking for another one fails.
package restricted

import components.ComponentContainer
import components.QualifiedKey
import java.util.function.Supplier

class RestrictedContainer(
    private val components: Map<QualifiedKey<*>, Any?>,
    private val sets: Map<QualifiedKey<*>, Set<Any?>>,
) : ComponentContainer {
    fun get(type: Class<*>): Any? = getQualified(QualifiedKey.unqualified(type))

    fun getQualified(key: QualifiedKey<*>): Any? {
        require(components.containsKey(key)) { "Attempting to request an undeclared dependency $key." }
        return components[key]
    }

    fun setOf(key: QualifiedKey<*>): Set<Any?> =
        requireNotNull(sets[key]) { "Attempting to request an undeclared dependency Set<$key>." }

    fun getProvider(type: Class<*>): Supplier<Any?> {
        val key = QualifiedKey.unqualified(type)
        require(components.containsKey(key)) { "Attempting to request an undeclared dependency Provider<$key>." }
        return Supplier { components[key] }
    }
}
