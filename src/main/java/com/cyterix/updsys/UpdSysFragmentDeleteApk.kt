/*
 * Removes the APK, then resets the action button to Download; if deleteOrThrow throws, the button
 * state is left as it was.
 */
package com.cyterix.updsys

import com.cyterix.updsys.UpdSysFragment.ButtonState
import java.io.File

internal suspend fun UpdSysFragment.deleteApk(apkFile: File) {
    UpdSysFragment.deleteOrThrow(apkFile)
    setActionButtonState(ButtonState.Download)
}
