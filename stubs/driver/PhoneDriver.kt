/*
 * Stand-in for the phone (see README, "Start"): the driver of the start command, not a test. Surefire
 * runs it only when named (-Dtest=PhoneDriver). It starts the stub servers, then the app under
 * Robolectric from the launcher activity of src/main/AndroidManifest.xml, as a phone would, prints
 * what each screen shows (and saves a screenshot where the machine can draw one) and walks a file of
 * user steps, one a line:
 *   tap <id name | text>     hold <id name | text>     type <id name> <text>
 *   touch <id name | text>   (a finger on the screen where that view is: whatever lies on top gets it)
 *   back                     wait <milliseconds>       menu <menu item id>
 *   web-login <user name>    (the browser's part: submits the shown site page's login form as that user
 *                            and loads the page it goes to)        # a comment
 * System properties: steps (the steps file), screenshots (a folder for PNG files).
 */
import android.app.Activity
import android.app.Dialog
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.Window
import android.webkit.CookieManager
import android.webkit.WebView
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import org.robolectric.fakes.RoboMenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.prinevo.neutrinosdk.server.core.method_executor.url.BackendServerType
import java.io.File
import java.time.Duration
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import stubs.servers.BackendStubServer
import stubs.servers.SiteServer

@RunWith(RobolectricTestRunner::class)
class PhoneDriver {
    private val stack = ArrayList<ActivityController<out Activity>>()
    private var shots = 0

    companion object {
        /** Before the app starts: the site and the backend on free ports; the app reaches the backend through its link setting. */
        @JvmStatic
        @BeforeClass
        fun servers() {
            val site = SiteServer.start(0)
            val backend = BackendStubServer.start(0, site)
            BackendServerType.RELEASE.setLink(backend.link)
            println("== site: ${site.url}  backend: ${backend.link}")
        }
    }

    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        println("== program up: ${app.javaClass.name} (${app.packageName})")
        // The platform creates the manifest's content providers (DortezaInitProvider) for the app.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
        }
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
        val launcher = launch?.component?.className
        if (launcher == null || !inBuild(launcher)) {
            println("== the launcher activity $launcher is not in the build yet (left-out.txt)")
            return
        }
        start(launch)
        settle(0)
        System.getProperty("steps")?.takeIf { it.isNotBlank() }?.let { path ->
            File(path).readLines().map { it.trim() }.filter { it.isNotEmpty() && !it.startsWith("#") }
                .forEach { step(it) }
        }
    }

    private fun inBuild(name: String) = try {
        Class.forName(name); true
    } catch (e: ClassNotFoundException) {
        false
    }

    @Suppress("UNCHECKED_CAST")
    private fun start(intent: Intent) {
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        println("== start ${type.simpleName}")
        stack.add(Robolectric.buildActivity(type, intent).setup())
    }

    private fun step(line: String) {
        println("> $line")
        val words = line.split(" ", limit = 3)
        when (words[0]) {
            "tap" -> find(line.substringAfter(' '))?.performClick()
            "hold" -> find(line.substringAfter(' '))?.performLongClick()
            "touch" -> find(line.substringAfter(' '))?.let { touch(it) }
            "type" -> (find(words[1]) as? EditText)?.setText(words.getOrElse(2) { "" })
            "back" -> current()?.onBackPressed()
            "menu" -> current()?.let { activity ->
                val id = activity.resources.getIdentifier(words[1], "id", activity.packageName)
                activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, RoboMenuItem(id))
            }
            "web-login" -> webLogin(words[1])
            "wait" -> return settle(words[1].toLong())
            else -> println("?? unknown step")
        }
        settle(300)
    }

    /** Lets time pass on the main looper, follows started and finished activities, shows the screen. */
    private fun settle(millis: Long) {
        val app = RuntimeEnvironment.getApplication()
        var left = millis
        do {
            // The app's network calls run on real threads, so real time passes with the looper's.
            Thread.sleep(minOf(left, 100))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(minOf(left, 100)))
            left -= 100
            while (true) {
                val next = shadowOf(app).nextStartedActivity ?: break
                if (next.component != null && inBuild(next.component!!.className)) start(next)
                else println("== intent not handled here: $next")
            }
            while (stack.isNotEmpty() && stack.last().get().isFinishing) {
                stack.removeAt(stack.size - 1).pause().stop().destroy()
                stack.lastOrNull()?.restart()?.resume()
            }
        } while (left > 0)
        show()
    }

    private fun current(): Activity? = stack.lastOrNull()?.get()

    private fun touch(view: View) {
        val at = IntArray(2)
        view.getLocationInWindow(at)
        val x = at[0] + view.width / 2f
        val y = at[1] + view.height / 2f
        val time = SystemClock.uptimeMillis()
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    /** The page's form posts the user name with the page's next address; the WebView then shows that page. */
    private fun webLogin(user: String) {
        val webView = roots().asSequence().flatMap { views(it) }.filterIsInstance<WebView>().firstOrNull()
            ?: return println("?? no web page on this screen")
        val page = Uri.parse(shadowOf(webView).lastLoadedUrl ?: return println("?? the web view shows no page"))
        val next = page.getQueryParameter("next") ?: return println("?? the page has no login form")
        val form = page.buildUpon().clearQuery().build().toString()
        val cookies = CookieManager.getInstance()
        val connection = URL(form).openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = false
        connection.doOutput = true
        connection.outputStream.use { it.write("username=${URLEncoder.encode(user, "UTF-8")}&next=${URLEncoder.encode(next, "UTF-8")}".toByteArray()) }
        connection.headerFields.filterKeys { it.equals("Set-Cookie", true) }.values.flatten().forEach { cookies.setCookie(form, it) }
        connection.disconnect()
        shadowOf(webView).webChromeClient?.onProgressChanged(webView, 100)
        shadowOf(webView).webViewClient?.onPageFinished(webView, URL(URL(form), next).toString())
    }

    private fun dialog(): Dialog? = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }

    private fun roots(): List<View> =
        listOfNotNull(dialog()?.window?.decorView, current()?.window?.decorView)

    private fun find(what: String): View? {
        val app = RuntimeEnvironment.getApplication()
        val id = app.resources.getIdentifier(what, "id", app.packageName)
        val view = roots().asSequence().mapNotNull { root ->
            if (id != 0) root.findViewById<View>(id)
            else views(root).firstOrNull { (it as? TextView)?.text?.toString().equals(what, true) }
        }.firstOrNull()
        if (view == null) println("?? no view '$what' on this screen")
        return view
    }

    private fun views(view: View): Sequence<View> = sequence {
        if (view.visibility != View.VISIBLE) return@sequence
        yield(view)
        if (view is ViewGroup) for (i in 0 until view.childCount) yieldAll(views(view.getChildAt(i)))
    }

    private fun show() {
        val activity = current() ?: return println("== no activity on the screen")
        println("== screen: ${activity.javaClass.simpleName}${dialog()?.let { " + dialog" } ?: ""}")
        roots().forEach { root ->
            views(root).forEach { view ->
                val name = if (view.id > 0 && view.isClickable) try {
                    "[" + view.resources.getResourceEntryName(view.id) + "] "
                } catch (e: Exception) {
                    ""
                } else ""
                val text = (view as? TextView)?.let { it.text?.toString()?.ifEmpty { it.hint?.toString() } }
                if (!text.isNullOrBlank()) println("   $name$text")
                else if (name.isNotEmpty()) println("   $name(${view.javaClass.simpleName})")
            }
        }
        System.getProperty("screenshots")?.takeIf { it.isNotBlank() }?.let { screenshot(File(it)) }
    }

    private fun screenshot(folder: File) {
        val root = roots().firstOrNull() ?: return
        if (root.width <= 0 || root.height <= 0) return
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(android.graphics.Canvas(bitmap))
        folder.mkdirs()
        val file = File(folder, "screen-%02d.png".format(++shots))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   (screenshot ${file.path})")
    }
}
