// Stand-in for the flutter_contacts plugin's contact field models: Name (its structured-name and
// nickname rows) and the one-mimetype fields (Phone, Email, Address, ...), each a data row with its
// values, row id, type and primary flag; copyWithDefaults is Kotlin's copy$default, and
// insertOperationWithDefaults builds the row's insert operation (mask bit 0 set: no raw contact
// id, a back reference instead).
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

class Name(@JvmField val values: ContentValues, @JvmField val nickname: String?) {
    fun insertOperation(rawContactId: Long?, key: Int, primary: Boolean): ContentProviderOperation =
        ContactField(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE, values, null, 0, primary)
            .insertOperation(rawContactId, key, primary, 0)

    fun nicknameInsertOperation(rawContactId: Long?, key: Int, primary: Boolean): ContentProviderOperation {
        val row = ContentValues()
        row.put(ContactsContract.CommonDataKinds.Nickname.NAME, trimmedNickname(nickname))
        return ContactField(ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE, row, null, 0, primary)
            .insertOperation(rawContactId, key, primary, 0)
    }

    companion object {
        /** The trimmed nickname, or null when blank. */
        @JvmStatic
        fun trimmedNickname(nickname: String?): String? = nickname?.trim()?.takeIf { it.isNotEmpty() }
    }
}

class Address(values: ContentValues, id: Long?, type: Int, isPrimary: Boolean) :
    ContactField(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE, values, id, type, isPrimary) {
    companion object {
        @JvmStatic
        fun copyWithDefaults(self: Address, id: Long?, type: Int, isPrimary: Boolean, mask: Int): Address =
            self.copy(id, type, isPrimary, mask, ::Address)

        @JvmStatic
        fun insertOperationWithDefaults(self: Address, rawContactId: Long?, key: Int, primary: Boolean, mask: Int): ContentProviderOperation =
            self.insertOperation(rawContactId, key, primary, mask)
    }
}

class Organization(values: ContentValues, id: Long?, type: Int, isPrimary: Boolean) :
    ContactField(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE, values, id, type, isPrimary) {
    companion object {
        @JvmStatic
        fun copyWithDefaults(self: Organization, id: Long?, type: Int, isPrimary: Boolean, mask: Int): Organization =
            self.copy(id, type, isPrimary, mask, ::Organization)

        @JvmStatic
        fun insertOperationWithDefaults(self: Organization, rawContactId: Long?, key: Int, primary: Boolean, mask: Int): ContentProviderOperation =
            self.insertOperation(rawContactId, key, primary, mask)
    }
}

class Email(values: ContentValues, id: Long?, type: Int, isPrimary: Boolean) :
    ContactField(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, values, id, type, isPrimary) {
    companion object {
        @JvmStatic
        fun copyWithDefaults(self: Email, id: Long?, type: Int, isPrimary: Boolean, mask: Int): Email =
            self.copy(id, type, isPrimary, mask, ::Email)

        @JvmStatic
        fun insertOperationWithDefaults(self: Email, rawContactId: Long?, key: Int, primary: Boolean, mask: Int): ContentProviderOperation =
            self.insertOperation(rawContactId, key, primary, mask)
    }
}

class SocialMedia(values: ContentValues, id: Long?, type: Int, isPrimary: Boolean) :
    ContactField(ContactsContract.CommonDataKinds.Im.CONTENT_ITEM_TYPE, values, id, type, isPrimary) {
    companion object {
        @JvmStatic
        fun copyWithDefaults(self: SocialMedia, id: Long?, type: Int, isPrimary: Boolean, mask: Int): SocialMedia =
            self.copy(id, type, isPrimary, mask, ::SocialMedia)

        @JvmStatic
        fun insertOperationWithDefaults(self: SocialMedia, rawContactId: Long?, key: Int, primary: Boolean, mask: Int): ContentProviderOperation =
            self.insertOperation(rawContactId, key, primary, mask)
    }
}

class Relation(values: ContentValues, id: Long?, type: Int, isPrimary: Boolean) :
    ContactField(ContactsContract.CommonDataKinds.Relation.CONTENT_ITEM_TYPE, values, id, type, isPrimary) {
    companion object {
        @JvmStatic
        fun copyWithDefaults(self: Relation, id: Long?, type: Int, isPrimary: Boolean, mask: Int): Relation =
            self.copy(id, type, isPrimary, mask, ::Relation)

        @JvmStatic
        fun insertOperationWithDefaults(self: Relation, rawContactId: Long?, key: Int, primary: Boolean, mask: Int): ContentProviderOperation =
            self.insertOperation(rawContactId, key, primary, mask)
    }
}

class Event(values: ContentValues, id: Long?, type: Int, isPrimary: Boolean) :
    ContactField(ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE, values, id, type, isPrimary) {
    companion object {
        @JvmStatic
        fun copyWithDefaults(self: Event, id: Long?, type: Int, isPrimary: Boolean, mask: Int): Event =
            self.copy(id, type, isPrimary, mask, ::Event)

        @JvmStatic
        fun insertOperationWithDefaults(self: Event, rawContactId: Long?, key: Int, primary: Boolean, mask: Int): ContentProviderOperation =
            self.insertOperation(rawContactId, key, primary, mask)
    }
}

class Note(values: ContentValues, id: Long?, type: Int, isPrimary: Boolean) :
    ContactField(ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE, values, id, type, isPrimary) {
    companion object {
        @JvmStatic
        fun copyWithDefaults(self: Note, id: Long?, type: Int, isPrimary: Boolean, mask: Int): Note =
            self.copy(id, type, isPrimary, mask, ::Note)

        @JvmStatic
        fun insertOperationWithDefaults(self: Note, rawContactId: Long?, key: Int, primary: Boolean, mask: Int): ContentProviderOperation =
            self.insertOperation(rawContactId, key, primary, mask)
    }
}

class Website(values: ContentValues, id: Long?, type: Int, isPrimary: Boolean) :
    ContactField(ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE, values, id, type, isPrimary) {
    companion object {
        @JvmStatic
        fun copyWithDefaults(self: Website, id: Long?, type: Int, isPrimary: Boolean, mask: Int): Website =
            self.copy(id, type, isPrimary, mask, ::Website)

        @JvmStatic
        fun insertOperationWithDefaults(self: Website, rawContactId: Long?, key: Int, primary: Boolean, mask: Int): ContentProviderOperation =
            self.insertOperation(rawContactId, key, primary, mask)
    }
}

class Phone(values: ContentValues, id: Long?, type: Int, isPrimary: Boolean) :
    ContactField(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, values, id, type, isPrimary) {
    companion object {
        @JvmStatic
        fun copyWithDefaults(self: Phone, id: Long?, type: Int, isPrimary: Boolean, mask: Int): Phone =
            self.copy(id, type, isPrimary, mask, ::Phone)

        @JvmStatic
        fun insertOperationWithDefaults(self: Phone, rawContactId: Long?, key: Int, primary: Boolean, mask: Int): ContentProviderOperation =
            self.insertOperation(rawContactId, key, primary, mask)
    }
}
