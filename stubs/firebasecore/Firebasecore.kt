// Stand-in for firebase-common's FirebaseException.
package firebasecore

open class FirebaseError(message: String) : Exception(message)
