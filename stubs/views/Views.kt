// Stand-in for androidx.emoji2's host of an EmojiTextViewHelper: the text view it serves.
package views

import android.widget.TextView

class TextViewHost(@JvmField val textView: TextView)
