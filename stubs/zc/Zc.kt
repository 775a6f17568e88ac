// Stand-in for kotlin.coroutines' CoroutineContext under R8 names: the context (g_2), its element
// (e_2) and key (f_2), the empty context (h_2.a), ContinuationInterceptor's key (d_2.a) and the
// combined context (b_2, built as (element, rest)).
package zc

interface f_2

interface g_2 {
    fun get(key: f_2): e_2?

    fun minusKey(key: f_2): g_2

    fun plus(context: g_2): g_2 = when {
        context === h_2.a -> this
        this === h_2.a -> context
        context is e_2 -> {
            val rest = minusKey(context.getKey())
            if (rest === h_2.a) context else b_2(context, rest)
        }
        else -> throw UnsupportedOperationException()
    }
}

interface e_2 : g_2 {
    fun getKey(): f_2

    override fun get(key: f_2): e_2? = if (getKey() == key) this else null

    override fun minusKey(key: f_2): g_2 = if (getKey() == key) h_2.a else this
}

class h_2 private constructor() : g_2 {
    override fun get(key: f_2): e_2? = null

    override fun minusKey(key: f_2): g_2 = this

    override fun toString() = "EmptyCoroutineContext"

    companion object {
        @JvmField
        val a = h_2()
    }
}

class d_2 private constructor() : f_2 {
    companion object {
        @JvmField
        val a = d_2()
    }
}

class b_2(@JvmField val element: e_2, @JvmField val rest: g_2) : g_2 {
    override fun get(key: f_2): e_2? = element.get(key) ?: rest.get(key)

    override fun minusKey(key: f_2): g_2 {
        if (element.get(key) != null) return rest
        val newRest = rest.minusKey(key)
        return when {
            newRest === rest -> this
            newRest === h_2.a -> element
            else -> b_2(element, newRest)
        }
    }

    override fun toString() = "[$rest, $element]"
}
