/*
 * Checks for and requests the per-app permission to install packages from unknown sources, which
 * Android only enforces from API 26 (O) on.
 */
package com.cyterix.updsys

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings

private const val TAG = "ApkTools"

/**
 * Below O there is no per-app check, so this is true without asking the package manager.
 */
fun isApkInstallPermissions(context: Activity) =
    Build.VERSION.SDK_INT < Build.VERSION_CODES.O ||
            context.packageManager.canRequestPackageInstalls()

/**
 * Returns true only when the settings screen for this package was started; the user's choice is
 * not known here. Below O, or when starting the activity throws, it logs the error and returns
 * false.
 */
fun requestApkInstallPermissions(context: Activity) =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        try {
            context.startActivity(
                Intent(
                    Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES,
                    Uri.parse("package:${context.packageName}")
                )
            )
            true
        } catch (e: Throwable) {
            LoggerHolder.e(TAG, "", e)
            false
        }
    } else {
        false
    }
