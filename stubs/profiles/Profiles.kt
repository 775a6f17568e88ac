// Stand-in for androidx.profileinstaller's diagnostics callback.
package profiles

interface DiagnosticsListener {
    fun logDiagnostic()

    fun onResult(resultCode: Int, extras: Any?)
}
