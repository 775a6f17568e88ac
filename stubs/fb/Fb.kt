// Stand-in for the biometric plugin's negative-button click listener.
package fb

import android.content.DialogInterface

fun interface NegativeButtonListener : DialogInterface.OnClickListener
