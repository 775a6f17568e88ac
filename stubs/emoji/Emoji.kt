// Stand-in for androidx.emoji2's EmojiInputFilter (with its helper's enabled flag and init
// callback) and EmojiKeyListener.
package emoji

import android.text.Editable
import android.text.method.KeyListener
import android.view.KeyEvent
import android.view.View
import android.widget.TextView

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
