// Stand-in for firebase-auth's FirebaseUser implementation: the name of the app it belongs to.
package authimpl

class AuthUserImpl(@JvmField val appName: String)
