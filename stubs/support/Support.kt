// Stand-in for Tink's Conscrypt lookup: the installed Conscrypt provider, if any.
package support

import java.security.Provider
import java.security.Security

object ConscryptProviders {
    @JvmStatic
    fun get(): Provider? = Security.getProviders().firstOrNull { it.name.startsWith("Conscrypt") || it.name == "AndroidOpenSSL" }
}
