// Stand-in for GMS SafeParcelWriter (and the matching reads): each field is an int header
// (size << 16 | id) followed by its data; an object is field 20293 whose size is patched on finish.
package app.serialization

import android.os.Parcel

object ParcelWriter {
    @JvmStatic
    fun beginHeader(id: Int, parcel: Parcel): Int {
        parcel.writeInt(-65536 or id)
        parcel.writeInt(0)
        return parcel.dataPosition()
    }

    @JvmStatic
    fun writeList(parcel: Parcel, id: Int, list: List<*>?, writeNull: Boolean) {
        if (list == null) {
            if (writeNull) {
                parcel.writeInt(id)
            }
            return
        }
        val start = beginHeader(id, parcel)
        parcel.writeList(list)
        finishHeader(start, parcel)
    }

    @JvmStatic
    fun finishHeader(start: Int, parcel: Parcel) {
        val end = parcel.dataPosition()
        parcel.setDataPosition(start - 4)
        parcel.writeInt(end - start)
        parcel.setDataPosition(end)
    }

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
        parcel.readList(list, ParcelWriter::class.java.classLoader)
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
