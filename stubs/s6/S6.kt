// Stand-in for the flutter_contacts plugin's merged lambdas under R8 names: the name update (b_2),
// a field's row id (h_2), and per field kind its update (x.a) and insert (y.a_3) operation makers.
package s6

import android.content.ContentProviderOperation

class b_2(@JvmField val updated: p6.Contact, @JvmField val contact: p6.Contact, @JvmField val rawContactId: Long, @JvmField val operations: ArrayList<ContentProviderOperation>) : () -> Unit {
    override fun invoke() {
        val name = updated.d ?: return
        if (updated.d != contact.d) operations.add(name.insertOperation(rawContactId, 0, false))
    }
}

class h_2(@JvmField val kind: Int) : (Any?) -> Any? {
    override fun invoke(field: Any?): Any? = (field as r6.ContactField).id
}

class UpdateMaker : (Any?) -> Any? {
    override fun invoke(field: Any?): Any? = (field as r6.ContactField).updateOperation()
}

class InsertMaker : (Any?, Any?) -> Any? {
    override fun invoke(field: Any?, rawContactId: Any?): Any? =
        (field as r6.ContactField).insertOperation(rawContactId as Long?, 0, field.isPrimary, 0)
}

object s_2 {
    @JvmField
    val a = UpdateMaker()
}

object t_2 {
    @JvmField
    val a_3 = InsertMaker()
}

object k_2 {
    @JvmField
    val a = UpdateMaker()
}

object l_2 {
    @JvmField
    val a_3 = InsertMaker()
}

object i_2 {
    @JvmField
    val a = UpdateMaker()
}

object j_2 {
    @JvmField
    val a_3 = InsertMaker()
}

object q_2 {
    @JvmField
    val a = UpdateMaker()
}

object r_2 {
    @JvmField
    val a_3 = InsertMaker()
}

object y_2 {
    @JvmField
    val a = UpdateMaker()
}

object z_2 {
    @JvmField
    val a_3 = InsertMaker()
}

object w_2 {
    @JvmField
    val a = UpdateMaker()
}

object x_2 {
    @JvmField
    val a_3 = InsertMaker()
}

object m_2 {
    @JvmField
    val a = UpdateMaker()
}

object n_2 {
    @JvmField
    val a_3 = InsertMaker()
}

object u_2 {
    @JvmField
    val a = UpdateMaker()
}

object v_2 {
    @JvmField
    val a_3 = InsertMaker()
}

object o_2 {
    @JvmField
    val a = UpdateMaker()
}

object p_2 {
    @JvmField
    val a_3 = InsertMaker()
}
