/*
 * A FileProvider subclass whose ofFile turns a file into a content Uri under the authority
 * "<packageName>.apk_provider". That authority must match the one declared for this provider in
 * the manifest.
 */
package com.cyterix.updsys

import android.content.Context
import android.net.Uri

import androidx.core.content.FileProvider

import java.io.File

class ApkFileProvider : FileProvider() {

    companion object {
        @JvmStatic
        fun ofFile(context: Context, file: File): Uri {
            val applicationContext = context.applicationContext
            return FileProvider.getUriForFile(
                context,
                "${applicationContext.packageName}.apk_provider",
                file
            )
        }
    }
}
