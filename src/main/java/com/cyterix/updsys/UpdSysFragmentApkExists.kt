/*
 * Tells whether the given APK file is on disk, through a plain, non-suspending check on
 * UpdSysFragment.
 */
package com.cyterix.updsys

import java.io.File

internal fun UpdSysFragment.apkExists(apkFile: File): Boolean {
    return apkFile.exists()
}
