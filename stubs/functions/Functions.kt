// Stand-in for a library's one-argument function returning Void, under the name the code uses.
package functions

interface VoidFunction {
    fun applyVoid(input: Any?): Void?
}
