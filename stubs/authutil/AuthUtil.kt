// Stand-in for the firebase_auth plugin's user lookup under the name the code uses.
package authutil

import apps.AppInstances
import com.google.firebase.auth.FirebaseAuth
import core.AuthUserImpl
import io.flutter.plugins.firebase.auth.p_2

object AuthUsers {
    @JvmStatic
    fun currentUser(app: p_2): AuthUserImpl? = FirebaseAuth.getInstance(AppInstances.forName(app.appName)).currentUser
}
