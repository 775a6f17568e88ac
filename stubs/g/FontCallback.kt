// Stand-in for androidx.core's ResourcesCompat.FontCallback: d is onFontRetrieved, given by each
// callback.
package g

import android.graphics.Typeface

abstract class FontCallback {
    abstract fun d(typeface: Typeface)
}
