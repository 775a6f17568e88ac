// Stand-in for firebase-common's FirebaseApp: a registry of named apps; getInstance (d) looks an
// app up by name, delete (b) takes it out of the registry.
package ja

class FirebaseApp(val name: String) {
    init {
        synchronized(apps) {
            check(!apps.containsKey(name)) { "FirebaseApp name $name already exists!" }
            apps[name] = this
        }
    }

    /** delete(): removes this app from the registry; deleting twice does nothing. */
    fun b() {
        synchronized(apps) {
            if (apps[name] === this) apps.remove(name)
        }
    }

    companion object {
        private val apps = LinkedHashMap<String, FirebaseApp>()

        /** getInstance(name): the app registered under [name], or IllegalStateException. */
        @JvmStatic
        fun d(name: String): FirebaseApp = synchronized(apps) {
            apps[name] ?: throw IllegalStateException(
                "FirebaseApp with name $name doesn't exist. Available app names: " +
                    apps.keys.joinToString(", "),
            )
        }
    }
}
