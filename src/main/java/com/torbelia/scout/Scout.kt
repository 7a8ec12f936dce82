package com.torbelia.scout

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Log
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The project's logger: each line goes to logcat and to every planted [Tree]; [open] shows the
 * log files that a [FileTree] wrote.
 */
object Scout {

    abstract class Tree {
        abstract fun log(priority: Int, tag: String, message: String)
    }

    /**
     * Appends each line to one file a day, `<files dir>/scout/<yyyy-MM-dd>.txt`.
     */
    class FileTree(context: Context) : Tree() {
        val dir = logsDir(context)

        @Synchronized
        override fun log(priority: Int, tag: String, message: String) {
            dir.mkdirs()
            val now = Date()
            val file = File(dir, SimpleDateFormat("yyyy-MM-dd", Locale.US).format(now) + ".txt")
            val time = SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(now)
            file.appendText("$time ${"VDIWE"[(priority - Log.VERBOSE).coerceIn(0, 4)]}/$tag: $message\n")
        }
    }

    private val trees = CopyOnWriteArrayList<Tree>()

    @JvmStatic
    fun logsDir(context: Context) = File(context.filesDir, "scout")

    @JvmStatic
    fun plant(tree: Tree) {
        trees.add(tree)
    }

    @JvmStatic
    fun tree(): List<Tree> = trees

    @JvmStatic
    fun d(tag: String, vararg parts: Any?) = log(Log.DEBUG, tag, parts)

    @JvmStatic
    fun i(tag: String, vararg parts: Any?) = log(Log.INFO, tag, parts)

    @JvmStatic
    fun e(tag: String, vararg parts: Any?) = log(Log.ERROR, tag, parts)

    /**
     * Starts the log viewer.
     */
    @JvmStatic
    fun open(activity: Activity) {
        activity.startActivity(Intent(activity, ScoutActivity::class.java))
    }

    private fun log(priority: Int, tag: String, parts: Array<out Any?>) {
        // A Throwable part is written with its stack trace, any other part as its text.
        val message = parts.joinToString(" ") { if (it is Throwable) Log.getStackTraceString(it) else it.toString() }
        Log.println(priority, tag, message)
        trees.forEach { it.log(priority, tag, message) }
    }
}
