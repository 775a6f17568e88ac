// Stand-ins for androidx.emoji2's font loading under the names the code uses: the initializer's
// config (FontLoaderConfig), the font-request loader (FontLoader) and its callback (FontCallback);
// and its EmojiInputFilter (with its helper's enabled flag and init callback) and EmojiKeyListener.
package emoji

import android.content.Context
import android.graphics.Typeface
import android.provider.FontRequest
import android.provider.FontsContract
import android.text.Editable
import android.text.method.KeyListener
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import concurrent.MetadataRepoLoaderCallback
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

/** Passes the outcome on to [loaderCallback], then shuts [executor] down. */
class FontCallback(private val loaderCallback: MetadataRepoLoaderCallback, private val executor: ThreadPoolExecutor) {
    fun onLoaded(typeface: Typeface) {
        try {
            loaderCallback.loaded(typeface)
        } finally {
            executor.shutdown()
        }
    }

    fun onFailed(throwable: Throwable) {
        try {
            loaderCallback.fail(throwable)
        } finally {
            executor.shutdown()
        }
    }
}

class EmojiInputFilter(@JvmField val textView: TextView) {
    @JvmField var enabled = true
    @JvmField var initCallback: Any? = null

    companion object {
        /** Once the registry has loaded (state 1), an enabled filter re-sets the text so emoji are processed. */
        @JvmStatic
        fun applyEnabled(textView: TextView, loadState: Int) {
            if (loadState == 1) textView.text = textView.text
        }
    }
}

class EmojiKeyListener(@JvmField val keyListener: KeyListener) : KeyListener {
    override fun getInputType() = keyListener.inputType

    override fun onKeyDown(view: View?, text: Editable?, keyCode: Int, event: KeyEvent?) =
        keyListener.onKeyDown(view, text, keyCode, event)

    override fun onKeyUp(view: View?, text: Editable?, keyCode: Int, event: KeyEvent?) =
        keyListener.onKeyUp(view, text, keyCode, event)

    override fun onKeyOther(view: View?, text: Editable?, event: KeyEvent?) = keyListener.onKeyOther(view, text, event)

    override fun clearMetaKeyState(view: View?, content: Editable?, states: Int) =
        keyListener.clearMetaKeyState(view, content, states)
}
