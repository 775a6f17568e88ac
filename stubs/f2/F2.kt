// Stand-in for androidx.datastore's InitializerApi and the migration block (h_2: each migration's
// clean-up is collected into cleanUps).
package f2

interface InitializerApi {
    suspend fun updateData(block: h_2)
}

class h_2(@JvmField val migrations: List<*>, @JvmField val cleanUps: ArrayList<suspend () -> Unit>, @JvmField val continuation: Any?)
