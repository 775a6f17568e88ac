// Stand-in for the flutter_contacts plugin's Contact model (a id, d name, e..m field lists,
// n options) and a merged lambda (c_2: kind 19 keeps non-blank notes, other kinds give a field's
// row id).
package p6

class Options(@JvmField val a: Boolean?, @JvmField val b: String?, @JvmField val c: Boolean?)

class Contact(
    @JvmField val a: String,
    @JvmField val d: r6.Name?,
    @JvmField val e: List<*>,
    @JvmField val f: List<*>,
    @JvmField val g: List<*>,
    @JvmField val h: List<*>,
    @JvmField val i: List<*>,
    @JvmField val j: List<*>,
    @JvmField val k: List<*>,
    @JvmField val l: List<*>,
    @JvmField val m: List<*>,
    @JvmField val n: Options?,
)

class c_2(@JvmField val kind: Int) : (Any?) -> Any? {
    override fun invoke(item: Any?): Any? {
        val field = item as r6.ContactField
        return if (kind == 19) !field.values.getAsString(android.provider.ContactsContract.CommonDataKinds.Note.NOTE).isNullOrBlank() else field.id
    }
}
