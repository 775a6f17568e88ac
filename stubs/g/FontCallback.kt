// Stand-in for androidx.core's ResourcesCompat.FontCallback under its obfuscated name g.c_2:
// d is onFontRetrieved, given by each callback.
package g

import android.graphics.Typeface

abstract class c_2 {
    abstract fun d(typeface: Typeface)
}
