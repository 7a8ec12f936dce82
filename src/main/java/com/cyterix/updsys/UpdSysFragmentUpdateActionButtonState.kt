package com.cyterix.updsys

import com.cyterix.updsys.UpdSysFragment.ButtonState

internal suspend fun UpdSysFragment.updateActionButtonState() {
    val files = fromIO { createFiles() }
    val apkFile = files.apkFile
    val apkExists = fromIO { apkFile.exists() }

    if (!apkExists) {
        setActionButtonState(ButtonState.Download)
        return
    }

    val apkMeta = fromIO { extractApkMeta(apkFile) }

    // A stale or broken APK is removed before offering a fresh download
    if (!isValidMeta(apkMeta)) {
        // Deleting first means Download is shown only once deleteOrThrow has returned.
        fromIO { UpdSysFragment.deleteOrThrow(apkFile) }
        setActionButtonState(ButtonState.Download)
        return
    }

    // The lambda defers openApkInstall until the button is used, keeping this call's APK file.
    val installAction = { openApkInstall(apkFile) }
    val installPath = fromIO { extractApkVersion(apkFile) }

    setActionButtonState(
        ButtonState.Install(
            callback = installAction,
            version = installPath,
        )
    )
}
