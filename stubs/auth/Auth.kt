// Stand-in for firebase-auth's action-code pieces: the checked code result and the action-code
// settings (with their builder) that a verification email is sent with.
package auth

class CodeResult(@JvmField val code: String?)

class CodeSettingsBuilder

class CodeSettings(@JvmField val builder: CodeSettingsBuilder) {
    @JvmField var languageCode: String? = null
}
