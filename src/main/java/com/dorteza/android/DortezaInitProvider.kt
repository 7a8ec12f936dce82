/*
 * A content provider whose onCreate stores the application context in ContextProvider, so that
 * ContextProvider is filled when Android creates this provider. Every data operation returns null
 * or zero.
 */
package com.dorteza.android

import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.net.Uri

class DortezaInitProvider: ContentProvider() {
    override fun onCreate(): Boolean {
        // The framework supplies context once the provider is attached; the !! throws if it is
        // still null.
        ContextProvider.init(context!!)
        return false
    }

    override fun query(
        uri: Uri,
        projection: Array<out String>?,
        selection: String?,
        selectionArgs: Array<out String>?,
        sortOrder: String?
    ): Cursor? {
        // The provider serves no data: query, getType and insert return null, and delete and
        // update report zero rows.
        return null
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        return null
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        return 0
    }

    override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<out String>?
    ): Int {
        return 0
    }
}
