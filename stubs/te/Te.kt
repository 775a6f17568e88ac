// Stand-in for an R8-merged helper: the flutter_contacts plugin's field-list diff (H): rows gone from
// the new list are deleted, rows with an id are updated (as a copy carrying that id), rows without
// one are inserted for the raw contact.
package te

import android.content.ContentProviderOperation
import android.provider.ContactsContract

object b_2 {
    @JvmStatic
    fun H(
        operations: ArrayList<ContentProviderOperation>,
        old: List<*>,
        updated: List<*>,
        rawContactId: Long,
        idOf: (Any?) -> Any?,
        withId: (Any?, Any?) -> Any?,
        toUpdate: (Any?) -> Any?,
        toInsert: (Any?, Any?) -> Any?,
    ) {
        val keptIds = updated.mapNotNull(idOf).toSet()
        for (item in old) {
            val id = idOf(item) ?: continue
            if (id !in keptIds) {
                operations.add(
                    ContentProviderOperation.newDelete(ContactsContract.Data.CONTENT_URI)
                        .withSelection("${ContactsContract.Data._ID}=?", arrayOf(id.toString())).build()
                )
            }
        }
        for (item in updated) {
            val id = idOf(item)
            if (id != null) {
                operations.add(toUpdate(withId(item, id)) as ContentProviderOperation)
            } else {
                operations.add(toInsert(item, rawContactId) as ContentProviderOperation)
            }
        }
    }
}
