/*
 * Reads the APK's metadata off the main thread and deletes the file if that metadata is invalid.
 * Otherwise, if the file still exists, it opens the package installer on it.
 */
package com.cyterix.updsys

import android.content.Intent
import android.net.Uri
import android.os.Build
import java.io.File

suspend fun UpdSysFragment.runApkInstall(apkFile: File) {
    val meta = fromIO { apkMetaOf(apkFile) }

    if (!isValidMeta(meta)) {
        deleteApk(apkFile)
        return
    }

    if (fromIO { apkExists(apkFile) }) {
        Intent(Intent.ACTION_VIEW).apply {
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            val uri = when {
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> {
                    ApkFileProvider.ofFile(context!!, apkFile)
                }
                else -> Uri.fromFile(apkFile)
            }
            setDataAndType(uri, "application/vnd.android.package-archive")
        }.also { startActivity(it) }
    }
}
