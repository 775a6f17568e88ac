// Stand-in for Dagger's Provider/InstanceFactory as datatransport uses it.
package factory

interface InstanceFactory {
    fun get(): Any
}
