// Stand-in for Firebase Auth internals under the names the auth/ files use: the auth-interop
// provider interfaces, the phone-verification timeout holder, the merged Parcelable.Creator and
// the JWT claims parser; and firebase-auth's action-code pieces: the checked code result and the
// action-code settings (with their builder) that a verification email is sent with.
package auth

import android.os.Handler
import android.os.Parcel
import android.os.Parcelable
import android.util.Base64
import app.serialization.ParcelReader
import com.google.android.gms.internal.firebase_auth_api.zzaag
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

interface TokenProvider

interface UserProvider

class CallbackTimeout(@JvmField val handler: Handler, @JvmField val task: Runnable)

open class PhoneVerificationCallbacks {
    @JvmField
    var timeout: Any? = null
}

class TokenListResponseCreator(@JvmField val kind: Int) : Parcelable.Creator<TokenListResponse> {
    override fun createFromParcel(source: Parcel): TokenListResponse {
        val end = ParcelReader.readHeader(source)
        var first: ArrayList<Any?>? = null
        var second: ArrayList<Any?>? = null
        while (source.dataPosition() < end) {
            when (ParcelReader.readFieldId(source)) {
                1 -> first = ParcelReader.readList(source)
                2 -> second = ParcelReader.readList(source)
                else -> ParcelReader.skipField(source)
            }
        }
        // This returns without checking that reading stopped exactly at end. The GMS creators
        // check this with ensureAtEnd and throw on a mismatch.
        return TokenListResponse(first, second)
    }

    override fun newArray(size: Int): Array<TokenListResponse?> = arrayOfNulls(size)
}

object TokenClaimsParser {
    /** The claims (the JWT's middle part) of an ID token. */
    @JvmStatic
    @Throws(zzaag::class)
    fun parse(token: String?): Map<String, Any?> {
        if (token.isNullOrEmpty()) return HashMap()
        val parts = token.split(".")
        if (parts.size < 2) throw zzaag("Invalid idToken $token")
        try {
            val json = String(Base64.decode(parts[1], Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING), Charsets.UTF_8)
            return toMap(JSONObject(json))
        } catch (e: JSONException) {
            throw zzaag("Failed to parse JSONObject into Map: $e")
        } catch (e: IllegalArgumentException) {
            throw zzaag("Failed to decode token claims: $e")
        }
    }

    private fun toMap(json: JSONObject): Map<String, Any?> {
        val map = HashMap<String, Any?>()
        for (key in json.keys()) map[key] = toValue(json.get(key))
        return map
    }

    private fun toValue(value: Any?): Any? = when (value) {
        is JSONObject -> toMap(value)
        is JSONArray -> (0 until value.length()).map { toValue(value.get(it)) }
        JSONObject.NULL -> null
        else -> value
    }
}

class CodeResult(@JvmField val code: String?)

class CodeSettingsBuilder

class CodeSettings(@JvmField val builder: CodeSettingsBuilder) {
    @JvmField var languageCode: String? = null
}

// Firebase Auth's PhoneAuthProvider.OnVerificationStateChangedCallbacks (its failure callback).
abstract class VerificationCallbacks {
    abstract fun onVerificationFailed(e: firebasecore.FirebaseError)
}

// Firebase Auth's ActionCodeUrl (the link's mode) and EmailAuthCredential.
class ActionCodeLink(link: String?) {
    @JvmField
    val operation: String

    init {
        val uri = android.net.Uri.parse(link ?: throw IllegalArgumentException())
        val mode = uri.getQueryParameter("mode")
        require(uri.getQueryParameter("apiKey") != null && uri.getQueryParameter("oobCode") != null && mode != null)
        operation = mode
    }

    companion object {
        @JvmField
        val OPERATIONS: Map<String, Int> = mapOf(
            "recoverEmail" to 2, "resetPassword" to 0, "signIn" to 4, "verifyEmail" to 1,
            "verifyBeforeChangeEmail" to 5, "revertSecondFactorAddition" to 6,
        )
    }
}

class EmailCredential(
    @JvmField val email: String?,
    @JvmField val password: String?,
    @JvmField val link: String?,
    @JvmField val idToken: String?,
    @JvmField val isForLinking: Boolean,
)
