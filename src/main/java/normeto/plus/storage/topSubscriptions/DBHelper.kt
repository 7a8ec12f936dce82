/*
 * Defines the SQLite schema for one table of subscriber-to-target user id pairs and manages it
 * through SQLiteOpenHelper. onCreate builds the table and then a unique index over the two id
 * columns. onUpgrade drops both and rebuilds them, so any version change discards every stored
 * row. The nested tables, indexes and columns classes hold the name constants shared by the SQL
 * strings here and by the storage subclass.
 */
package normeto.plus.storage.topSubscriptions

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import android.provider.BaseColumns

open class DBHelper(context: Context) : SQLiteOpenHelper(context, NAME, null, VERSION) {

    companion object {
        const val NAME = "top"
        /**
         * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which wipes
         * and recreates the table.
         */
        const val VERSION = 7

        //users_subscriptions
        val CREATE_TABLE =
                "CREATE TABLE IF NOT EXISTS 'user_subscriptions' (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "subscriber_user_id INTEGER(19), " +
                        "target_user_id INTEGER(19), " +
                        "is_server_data BOOLEAN DEFAULT false" +
                        ");"
        val DROP_TABLE = "DROP TABLE IF EXISTS ${tables.USERS_SUBSCRIPTIONS};"

        val DROP_INDEXES = "DROP INDEX IF EXISTS ${indexes.user_subscriptions.RELATION_INDEX}"
        /**
         * The unique index on the id pair is what lets CONFLICT_REPLACE inserts replace an
         * existing row instead of adding a duplicate.
         */
        val CREATE_INDEXES = "CREATE UNIQUE INDEX ${indexes.user_subscriptions.RELATION_INDEX} ON " +
                "${tables.USERS_SUBSCRIPTIONS} (" +
                "${columns.user_subscriptions.SUBSCRIBER_USER_ID}, " +
                "${columns.user_subscriptions.TARGET_USER_ID}" +
                ");"
    }

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL(CREATE_TABLE)
        db.execSQL(CREATE_INDEXES)
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
        db.execSQL(DROP_INDEXES)
        db.execSQL(DROP_TABLE)
        onCreate(db)
    }

    class tables {
        companion object {
            const val USERS_SUBSCRIPTIONS = "user_subscriptions"

        }
    }

    class indexes {
        class user_subscriptions {
            companion object {
                const val RELATION_INDEX = "relation_index"
            }
        }
    }

    class columns : BaseColumns {


        class user_subscriptions {
            companion object {
                const val SUBSCRIBER_USER_ID = "subscriber_user_id"
                const val TARGET_USER_ID = "target_user_id"
                const val IS_SERVER_DATA = "is_server_data"
            }
        }
    }
}
