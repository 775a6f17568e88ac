// Stand-in for play-services-base's binder proxy under its obfuscated names: zaa (zaa() obtains a
// parcel with the interface token, zac(code, parcel) transacts) and the parcel helpers (zac).
package com.google.android.gms.internal.base

import android.os.IBinder
import android.os.IInterface
import android.os.Parcel
import android.os.Parcelable

open class zaa(@JvmField val remote: IBinder, @JvmField val descriptor: String) : IInterface {
    override fun asBinder(): IBinder = remote

    fun zaa(): Parcel {
        val parcel = Parcel.obtain()
        parcel.writeInterfaceToken(descriptor)
        return parcel
    }

    fun zac(code: Int, data: Parcel) {
        val reply = Parcel.obtain()
        try {
            remote.transact(code, data, reply, 0)
            reply.readException()
        } finally {
            data.recycle()
            reply.recycle()
        }
    }
}

object zac {
    @JvmStatic
    fun zad(parcel: Parcel, binder: IInterface?) {
        parcel.writeStrongBinder(binder?.asBinder())
    }

    @JvmStatic
    fun zac(parcel: Parcel, value: Parcelable?) {
        if (value == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            value.writeToParcel(parcel, 0)
        }
    }
}
