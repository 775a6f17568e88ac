// Stand-in for kotlinx.coroutines' NULL symbol, which a state flow stores in place of null.
package flows

object Sentinels {
    @JvmField val NULL_VALUE = Any()
}
