// Stand-in for tika-core's Metadata: multi-valued properties by name.
package org.apache.tika.metadata

class Metadata {
    private val values = LinkedHashMap<String, MutableList<String>>()

    @Synchronized
    fun add(name: String, value: String) {
        values.getOrPut(name) { ArrayList() }.add(value)
    }

    @Synchronized
    fun getValues(name: String): Array<String> = values[name]?.toTypedArray() ?: emptyArray()
}
