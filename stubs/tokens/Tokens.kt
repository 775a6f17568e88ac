// Stand-in for Firebase Auth's GetTokenResult (the raw token and its claims).
package tokens

class ParsedToken {
    @JvmField
    var token: String? = null

    @JvmField
    var claims: Map<String, Any?>? = null
}
