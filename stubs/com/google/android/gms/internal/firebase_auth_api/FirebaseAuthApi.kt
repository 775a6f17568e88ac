// Stand-in for Firebase Auth's obfuscated internals: the token-parse exception (zzaag) and the
// reCAPTCHA config (zzahk).
package com.google.android.gms.internal.firebase_auth_api

class zzaag(message: String) : Exception(message)

class zzahk(@JvmField val enforcedProviders: Set<String>) {
    fun zzc(provider: String): Boolean = provider in enforcedProviders
}
