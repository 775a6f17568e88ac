// Stand-in for GMS AbstractSafeParcelable.
package app.parcel

import android.os.Parcelable

abstract class BaseParcelable : Parcelable {
    override fun describeContents(): Int = 0
}
