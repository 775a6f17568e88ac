// Stand-in for the flutter_contacts plugin's contact field models under their R8 names (and the
// names LambdaDispatcher gives them): each is a data row of one mimetype with its values, row id,
// type and primary flag; copyWithDefaults is Kotlin's copy$default, the one-letter static builds
// the row's insert operation (mask bit 0 set: no raw contact id, a back reference instead).
package r6

import android.content.ContentProviderOperation
import android.content.ContentValues
import android.provider.ContactsContract

open class ContactField(
    @JvmField val mimeType: String,
    @JvmField val values: ContentValues,
    @JvmField val id: Long?,
    @JvmField val type: Int,
    @JvmField val isPrimary: Boolean,
) {
    fun insertOperation(rawContactId: Long?, key: Int, primary: Boolean, mask: Int): ContentProviderOperation {
        val builder = ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
        val raw = if (mask and 1 != 0) null else rawContactId
        if (raw == null) {
            builder.withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, key)
        } else {
            builder.withValue(ContactsContract.Data.RAW_CONTACT_ID, raw)
        }
        builder.withValue(ContactsContract.Data.MIMETYPE, mimeType)
        builder.withValues(values)
        builder.withValue(ContactsContract.Data.IS_PRIMARY, if (primary) 1 else 0)
        return builder.build()
    }

    /** Kotlin's copy$default: each set bit of [mask] keeps this row's own id (1), type (2) or primary flag (4). */
    fun <T> copy(id: Long?, type: Int, isPrimary: Boolean, mask: Int, make: (ContentValues, Long?, Int, Boolean) -> T): T =
        make(values, if (mask and 1 != 0) this.id else id, if (mask and 2 != 0) this.type else type, if (mask and 4 != 0) this.isPrimary else isPrimary)

    fun updateOperation(): ContentProviderOperation =
        ContentProviderOperation.newUpdate(ContactsContract.Data.CONTENT_URI)
            .withSelection("${ContactsContract.Data._ID}=?", arrayOf(id.toString()))
            .withValues(values)
            .withValue(ContactsContract.Data.IS_PRIMARY, if (isPrimary) 1 else 0)
            .build()
}

class d_2(@JvmField val values: ContentValues, @JvmField val i: String?) {
    fun a(rawContactId: Long?, key: Int, primary: Boolean): ContentProviderOperation =
        ContactField(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, values, null, 0, primary)
            .insertOperation(rawContactId, key, primary, 0)

    fun b(rawContactId: Long?, key: Int, primary: Boolean): ContentProviderOperation {
        val nickname = ContentValues()
        nickname.put(ContactsContract.CommonDataKinds.Nickname.NAME, c(i))
        return ContactField(ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE, nickname, null, 0, primary)
            .insertOperation(rawContactId, key, primary, 0)
    }

    companion object {
        /** The trimmed nickname, or null when blank. */
        @JvmStatic
        fun c(nickname: String?): String? = nickname?.trim()?.takeIf { it.isNotEmpty() }
    }
}

class TimerState(values: ContentValues, id: Long?, type: Int, isPrimary: Boolean) :
    ContactField(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, values, id, type, isPrimary) {
    companion object {
        @JvmStatic
        fun copyWithDefaults(self: TimerState, id: Long?, type: Int, isPrimary: Boolean, mask: Int): TimerState =
            self.copy(id, type, isPrimary, mask, ::TimerState)

        @JvmStatic
        fun a(self: TimerState, rawContactId: Long?, key: Int, primary: Boolean, mask: Int): ContentProviderOperation =
            self.insertOperation(rawContactId, key, primary, mask)
    }
}

typealias a_2 = TimerState

class CounterState(values: ContentValues, id: Long?, type: Int, isPrimary: Boolean) :
    ContactField(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE, values, id, type, isPrimary) {
    companion object {
        @JvmStatic
        fun copyWithDefaults(self: CounterState, id: Long?, type: Int, isPrimary: Boolean, mask: Int): CounterState =
            self.copy(id, type, isPrimary, mask, ::CounterState)

        @JvmStatic
        fun b(self: CounterState, rawContactId: Long?, key: Int, primary: Boolean, mask: Int): ContentProviderOperation =
            self.insertOperation(rawContactId, key, primary, mask)
    }
}

typealias f_2 = CounterState

class ElapsedState(values: ContentValues, id: Long?, type: Int, isPrimary: Boolean) :
    ContactField(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, values, id, type, isPrimary) {
    companion object {
        @JvmStatic
        fun copyWithDefaults(self: ElapsedState, id: Long?, type: Int, isPrimary: Boolean, mask: Int): ElapsedState =
            self.copy(id, type, isPrimary, mask, ::ElapsedState)

        @JvmStatic
        fun a(self: ElapsedState, rawContactId: Long?, key: Int, primary: Boolean, mask: Int): ContentProviderOperation =
            self.insertOperation(rawContactId, key, primary, mask)
    }
}

typealias b_2 = ElapsedState

class DurationState(values: ContentValues, id: Long?, type: Int, isPrimary: Boolean) :
    ContactField(ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE, values, id, type, isPrimary) {
    companion object {
        @JvmStatic
        fun copyWithDefaults(self: DurationState, id: Long?, type: Int, isPrimary: Boolean, mask: Int): DurationState =
            self.copy(id, type, isPrimary, mask, ::DurationState)

        @JvmStatic
        fun a(self: DurationState, rawContactId: Long?, key: Int, primary: Boolean, mask: Int): ContentProviderOperation =
            self.insertOperation(rawContactId, key, primary, mask)
    }
}

typealias l_2 = DurationState

class DeadlineState(values: ContentValues, id: Long?, type: Int, isPrimary: Boolean) :
    ContactField(ContactsContract.CommonDataKinds.Relation.CONTENT_ITEM_TYPE, values, id, type, isPrimary) {
    companion object {
        @JvmStatic
        fun copyWithDefaults(self: DeadlineState, id: Long?, type: Int, isPrimary: Boolean, mask: Int): DeadlineState =
            self.copy(id, type, isPrimary, mask, ::DeadlineState)

        @JvmStatic
        fun a(self: DeadlineState, rawContactId: Long?, key: Int, primary: Boolean, mask: Int): ContentProviderOperation =
            self.insertOperation(rawContactId, key, primary, mask)
    }
}

typealias k_2 = DeadlineState

class PositionState(values: ContentValues, id: Long?, type: Int, isPrimary: Boolean) :
    ContactField(ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE, values, id, type, isPrimary) {
    companion object {
        @JvmStatic
        fun copyWithDefaults(self: PositionState, id: Long?, type: Int, isPrimary: Boolean, mask: Int): PositionState =
            self.copy(id, type, isPrimary, mask, ::PositionState)

        @JvmStatic
        fun b(self: PositionState, rawContactId: Long?, key: Int, primary: Boolean, mask: Int): ContentProviderOperation =
            self.insertOperation(rawContactId, key, primary, mask)
    }
}

typealias c_2 = PositionState

class OffsetState(values: ContentValues, id: Long?, type: Int, isPrimary: Boolean) :
    ContactField(ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE, values, id, type, isPrimary) {
    companion object {
        @JvmStatic
        fun copyWithDefaults(self: OffsetState, id: Long?, type: Int, isPrimary: Boolean, mask: Int): OffsetState =
            self.copy(id, type, isPrimary, mask, ::OffsetState)

        @JvmStatic
        fun a(self: OffsetState, rawContactId: Long?, key: Int, primary: Boolean, mask: Int): ContentProviderOperation =
            self.insertOperation(rawContactId, key, primary, mask)
    }
}

typealias e_2 = OffsetState

class LauncherIconManager(values: ContentValues, id: Long?, type: Int, isPrimary: Boolean) :
    ContactField(ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE, values, id, type, isPrimary) {
    companion object {
        @JvmStatic
        fun copyWithDefaults(self: LauncherIconManager, id: Long?, type: Int, isPrimary: Boolean, mask: Int): LauncherIconManager =
            self.copy(id, type, isPrimary, mask, ::LauncherIconManager)

        @JvmStatic
        fun a(self: LauncherIconManager, rawContactId: Long?, key: Int, primary: Boolean, mask: Int): ContentProviderOperation =
            self.insertOperation(rawContactId, key, primary, mask)
    }
}

typealias m_2 = LauncherIconManager

class StrokeTag(values: ContentValues, id: Long?, type: Int, isPrimary: Boolean) :
    ContactField(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, values, id, type, isPrimary) {
    companion object {
        @JvmStatic
        fun copyWithDefaults(self: StrokeTag, id: Long?, type: Int, isPrimary: Boolean, mask: Int): StrokeTag =
            self.copy(id, type, isPrimary, mask, ::StrokeTag)

        @JvmStatic
        fun a(self: StrokeTag, rawContactId: Long?, key: Int, primary: Boolean, mask: Int): ContentProviderOperation =
            self.insertOperation(rawContactId, key, primary, mask)
    }
}

typealias g_2 = StrokeTag
