/*
 * Reads an APK's metadata by handing the file straight to extractApkMeta, with no checks of its
 * own.
 */
package com.cyterix.updsys

import com.cyterix.updsys.UpdSysFragment.ApkMeta
import java.io.File

internal fun UpdSysFragment.apkMetaOf(apkFile: File): ApkMeta {
    return extractApkMeta(apkFile)
}
