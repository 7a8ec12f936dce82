package com.cyterix.updsys

import android.view.View
import java.io.File
import kotlinx.coroutines.CoroutineScope

/**
 * What [UpdSysFragment] runs once its view is made: the action button for the APK that is, or is
 * not yet, downloaded.
 */
internal suspend fun viewCreatedBlock(fragment: UpdSysFragment) = fragment.updateActionButtonState()

/** After the download: the install button, asking for the install permission when it is tapped. */
internal fun installRequestBlock(fragment: UpdSysFragment, apkFile: File): suspend CoroutineScope.() -> Unit =
        { fragment.runRequestInstallation(apkFile) }

/** The system's install screen for the downloaded APK. */
internal fun openInstallBlock(fragment: UpdSysFragment, apkFile: File): suspend CoroutineScope.() -> Unit =
        { fragment.runApkInstall(apkFile) }

internal fun installClickListener(state: UpdSysFragment.ButtonState.Install): View.OnClickListener =
        InstallClickListener(state)
