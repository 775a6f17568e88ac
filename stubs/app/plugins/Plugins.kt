// Stand-in for play-services-auth's sign-in Storage (named SignInStorage where PluginHandler uses
// it): a lock-guarded SharedPreferences file of the signed-in account and its options.
package app.plugins

import android.content.Context
import android.content.SharedPreferences
import java.util.concurrent.locks.ReentrantLock

class SignInStorage private constructor(context: Context) {
    @JvmField val lock = ReentrantLock()
    @JvmField val preferences: SharedPreferences =
        context.getSharedPreferences("com.google.android.gms.signin", Context.MODE_PRIVATE)

    /** Opens the preferences file before the first read. */
    fun prepare() {
        lock.lock()
        try {
            preferences.all
        } finally {
            lock.unlock()
        }
    }

    fun readValue(key: String): String? {
        lock.lock()
        try {
            return preferences.getString(key, null)
        } finally {
            lock.unlock()
        }
    }

    companion object {
        private val instanceLock = ReentrantLock()
        private var instance: SignInStorage? = null

        @JvmStatic
        fun getInstance(context: Context): SignInStorage {
            instanceLock.lock()
            try {
                return instance ?: SignInStorage(context.applicationContext).also { instance = it }
            } finally {
                instanceLock.unlock()
            }
        }

        @JvmStatic
        fun scopedKey(prefix: String, key: String) = "$prefix:$key"
    }
}
