// Stand-in for GMS's SafeParcelable.
package o8

import android.os.Parcelable

interface b_2 : Parcelable
