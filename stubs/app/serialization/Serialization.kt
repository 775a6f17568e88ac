// Stand-in for GMS SafeParcelReader's reads: each field is an int header (size << 16 | id)
// followed by its data; an object is field 20293 with its size.
package app.serialization

import android.os.Parcel

object ParcelReader {
    /** Reads an object header and returns the position where the object ends. */
    @JvmStatic
    fun readHeader(parcel: Parcel): Int {
        parcel.readInt()
        val size = parcel.readInt()
        return parcel.dataPosition() + size
    }

    @JvmStatic
    fun readFieldId(parcel: Parcel): Int {
        val header = parcel.readInt()
        parcel.setDataPosition(parcel.dataPosition() - 4)
        return header and 0xffff
    }

    @JvmStatic
    fun readList(parcel: Parcel): ArrayList<Any?> {
        val end = readHeader(parcel)
        val list = ArrayList<Any?>()
        parcel.readList(list, ParcelReader::class.java.classLoader)
        parcel.setDataPosition(end)
        return list
    }

    @JvmStatic
    fun skipField(parcel: Parcel) {
        val header = parcel.readInt()
        val size = if (header and -65536 == -65536) parcel.readInt() else header ushr 16
        parcel.setDataPosition(parcel.dataPosition() + size)
    }
}
