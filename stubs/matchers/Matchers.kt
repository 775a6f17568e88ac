// Stand-in for the Flutter embedding's ViewUtils.ViewVisitor under the name the code uses.
package matchers

import android.view.View

interface ViewMatcher {
    fun matchesAnyClass(view: View): Boolean
}
