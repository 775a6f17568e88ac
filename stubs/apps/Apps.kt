// Stand-in for FirebaseApp.getInstance(name) under the name the code uses: the registry of
// initialized apps by name.
package apps

import appcore.App
import java.util.concurrent.ConcurrentHashMap

object AppInstances {
    val apps = ConcurrentHashMap<String, App>()

    @JvmStatic
    fun forName(name: String): App =
        apps[name] ?: throw IllegalStateException("FirebaseApp with name $name doesn't exist.")
}
