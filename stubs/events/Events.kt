// Stand-in for a library event, and datatransport's events database (SchemaManager).
package events

class Event(@JvmField val payload: Any?)

// datatransport's SchemaManager: the events database.
class EventDatabase(@JvmField val version: Int, context: android.content.Context, name: String) :
    android.database.sqlite.SQLiteOpenHelper(context, name, null, version) {
    override fun onCreate(db: android.database.sqlite.SQLiteDatabase) {}

    override fun onUpgrade(db: android.database.sqlite.SQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    companion object {
        @JvmField
        val DEFAULT_PRIORITY = 7
    }
}
