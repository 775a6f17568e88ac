// Stand-in for firebase-common's FirebaseApp registry (apps by name, created on first use) and its
// FirebaseException.
package firebasecore

class FirebaseAppHandle(@JvmField val name: String)

object AppRegistry {
    private val apps = HashMap<String, FirebaseAppHandle>()

    @JvmStatic
    @Synchronized
    fun getApp(name: String): FirebaseAppHandle = apps.getOrPut(name) { FirebaseAppHandle(name) }
}

open class FirebaseError(message: String) : Exception(message)
