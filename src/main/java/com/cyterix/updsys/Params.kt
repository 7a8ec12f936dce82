/*
 * Serializable description of the installed app and of the offered update, such as its APK link,
 * size, version and forced flag, plus a Style built from a context.
 */
package com.cyterix.updsys

import android.content.Context

import java.io.Serializable

interface Params : Serializable {
    fun getStyle(context: Context): Style
    val appName: String
    val appVersionCode: Int
    val appVersionName: String
    val appSite: String
    val newAppDescription: String
    val apkLink: String
    val newAppSize: Long
    val newVersionCode: Int
    val newVersionName: String
    val forceUpdate: Boolean
}
