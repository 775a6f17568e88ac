// Stand-in for an obfuscated value holder; here androidx.emoji2's EmojiTextViewHelper internals,
// whose `helper` is the input filter of the host's text view.
package values

import emoji.EmojiInputFilter
import views.TextViewHost

class CompositeValue {
    @JvmField var helper: Any? = null

    constructor(host: TextViewHost) {
        helper = EmojiInputFilter(host.textView)
    }
}
