// Stand-in for Tink's EngineFactory policy: finds a JCE engine among the installed providers.
package crypto

interface ProviderFactory {
    fun findProvider(s: String): Any?
}
