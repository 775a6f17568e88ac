// Stand-in for media3's DataSource.Factory, DefaultDataSource (a context-bound source over a base
// source) and DefaultHttpDataSource.Factory.
package datasource

import android.content.Context

interface Session

interface SessionFactory {
    fun createSession(): Session
}

class ContextSession(@JvmField val context: Context, @JvmField val base: Session) : Session

class HttpSession(@JvmField val spec: SessionSpec) : Session

class SessionSpec(@JvmField val flags: Int) {
    fun create(): Session = HttpSession(this)
}
