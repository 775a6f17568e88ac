// Stand-in for a lazily computed value.
package lazyvalue

class LazyValue(initializer: () -> Any?) {
    val value: Any? by lazy(initializer)
}
