// Stand-in for an outlined Context.getText call under strings.
package strings

import android.content.Context

fun getStringRes(context: Context, id: Int): CharSequence = context.getText(id)
