/*
 * Creates and upgrades the SQLite database that holds owner-to-target subscription rows. It has
 * one table and a unique index over the subscriber and target pair.
 */
package normeto.plus.storage.owner_users_subscription

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

class OwnerUsersSubscriptionDBHelper(context: Context) :

        SQLiteOpenHelper(context, "user_subscriptions.db", null, 1), DBConst {

    override fun onCreate(db: SQLiteDatabase) {

        db.execSQL(
                "CREATE TABLE 'usersSubscriptions' (" +
                        "_id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                        "subscriberUserId INTEGER(19), " +
                        "targetUserId INTEGER(19), " +
                        "targetAvatarUrl TEXT, " +
                        "targetShortLink TEXT, " +
                        "likePointsPenalty INTEGER(10), " +
                        "isLoadedFromServer BOOLEAN DEFAULT false);")

        // Makes each subscriber/target pair unique, so an insert using CONFLICT_REPLACE swaps out
        // the old row instead of adding a duplicate.
        db.execSQL(
                "CREATE UNIQUE INDEX RelationIndex ON usersSubscriptions (subscriberUserId, targetUserId);")

    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {

        // Any version change drops every stored row and rebuilds the schema from scratch.
        db.execSQL("DROP TABLE IF EXISTS usersSubscriptions;")
        onCreate(db)
    }
}
