// Stand-in for an obfuscated value holder: Play Billing's product-details result (two lists, a
// status and a flag), and androidx.emoji2's EmojiTextViewHelper internals, whose `helper` is the
// input filter of the host's text view.
package values

import emoji.EmojiInputFilter
import views.TextViewHost

class CompositeValue(@JvmField val first: List<*>, @JvmField val second: List<*>, @JvmField val status: Int, @JvmField val flag: Boolean) {
    @JvmField var helper: Any? = null

    constructor(host: TextViewHost) : this(emptyList<Any?>(), emptyList<Any?>(), 0, false) {
        helper = EmojiInputFilter(host.textView)
    }
}
