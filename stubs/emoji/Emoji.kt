// Stand-ins for androidx.emoji2's font loading under the names the code uses: the initializer's
// config (FontLoaderConfig), the font-request loader (FontLoader) and its callback (FontCallback).
package emoji

import android.content.Context
import android.graphics.Typeface
import android.provider.FontRequest
import android.provider.FontsContract
import concurrent.ChangeSets
import java.util.concurrent.Executor
import java.util.concurrent.ThreadPoolExecutor

class FontLoaderConfig(val context: Context)

class FontLoader(private val context: Context, private val request: FontRequest) {
    val lock = Any()
    var executor: Executor? = null

    /** Fetches the font from its provider on [executor] and hands the typeface to [callback]. */
    fun load(callback: FontCallback) {
        val executor = synchronized(lock) { executor } ?: throw IllegalStateException("No executor to load the font on")
        executor.execute {
            try {
                val result = FontsContract.fetchFonts(context, null, request)
                val font = result.fonts.firstOrNull { it.resultCode == FontsContract.Columns.RESULT_CODE_OK }
                if (result.statusCode != FontsContract.FontFamilyResult.STATUS_OK || font == null) {
                    throw RuntimeException("fetchFonts failed (" + result.statusCode + ")")
                }
                val typeface = context.contentResolver.openFileDescriptor(font.uri, "r", null).use { fd ->
                    Typeface.Builder(requireNotNull(fd).fileDescriptor).build()
                }
                callback.onLoaded(typeface)
            } catch (throwable: Throwable) {
                callback.onFailed(throwable)
            }
        }
    }
}

/** Passes the outcome on to [changeSets], then shuts [executor] down. */
class FontCallback(private val changeSets: ChangeSets, private val executor: ThreadPoolExecutor) {
    fun onLoaded(typeface: Typeface) {
        try {
            changeSets.loaded(typeface)
        } finally {
            executor.shutdown()
        }
    }

    fun onFailed(throwable: Throwable) {
        try {
            changeSets.fail(throwable)
        } finally {
            executor.shutdown()
        }
    }
}
