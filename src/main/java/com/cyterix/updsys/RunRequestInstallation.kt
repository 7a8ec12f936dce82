/*
 * Reads the APK's version off the main thread and shows an Install button. Its callback opens the
 * installer if permission is held; otherwise it marks and requests the permission.
 */
package com.cyterix.updsys

import java.io.File

suspend fun UpdSysFragment.runRequestInstallation(apkFile: File) {

    val callback: () -> Unit = {
        if (isApkInstallPermissions(activity!!)) {
            openApkInstall(apkFile)
        } else {
            permissionRequested = true
            requestApkInstallPermissions(activity!!)
        }
    }

    val version = fromIO {
        extractApkVersion(apkFile)
    }
    setActionButtonState(UpdSysFragment.ButtonState.Install(callback, version))
}
