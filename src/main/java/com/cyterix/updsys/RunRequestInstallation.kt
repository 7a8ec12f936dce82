package com.cyterix.updsys

import java.io.File

suspend fun UpdSysFragment.runRequestInstallation(apkFile: File) {

    // Checked at tap time, so permission changes after the button is shown still apply.
    val callback: () -> Unit = {
        if (activity!!.isApkInstallPermissions()) {
            openApkInstall(apkFile)
        } else {
            permissionRequested = true
            activity!!.requestApkInstallPermissions()
        }
    }

    val version = fromIO {
        extractApkVersion(apkFile)
    }
    setActionButtonState(UpdSysFragment.ButtonState.Install(callback, version))
}
