/*
 * Stand-in for the phone (see README, "Start"): the driver of the start command, not a test. Surefire
 * runs it only when named (-Dtest=PhoneDriver). It starts the stub servers, then the app under
 * Robolectric from the launcher activity of src/main/AndroidManifest.xml, on the screen of an ordinary
 * phone (360 x 780 dp), as a phone would, prints what each screen shows (and saves a screenshot where
 * the machine can draw one), the intents to other apps, new toasts and a service's foreground
 * notification, and walks a file of user steps, one a line:
 *   tap <id name | text>     hold <id name | text>     type <id name> <text>
 *   tap <id name> <n>        (the n-th shown view with that id; so for hold and touch)
 *   touch <id name | text>   (a finger on the screen where that view is: whatever lies on top gets it)
 *   back                     (closes a shown dialog first)            wait <milliseconds>
 *   menu <menu item id>      (an item that the screen's options menu shows)
 *   scroll <list id>         (to the list's end)
 *   swipe <id>               (a finger across that view; across a list's first item)
 *   pull                     (pulls down the screen's pull-to-refresh list)
 *   tab <n>                  (a finger on tab n, from 1, of the screen's tab bar)
 *   web-login <user name>    (the browser's part: submits the shown site page's login form as that user
 *                            and loads the page it goes to)        # a comment
 *   site-like                (in the site's app, as the signed-in site user: likes the post that the app
 *   site-unfollow <name>      last opened there; unfollows that user)
 *   return                   (back from another app: the screen is paused, stopped, restarted, resumed)
 *   allow                    (yes to the shown permission request, or to installing apps from this one
 *                            on the system's screen that it opened)
 *   account <name>           (picks that account where the app asks for one)
 *   launch                   (the launcher icon is tapped again)
 * System properties: steps (the steps file), screenshots (a folder for PNG files).
 */
import android.accounts.AccountManager
import android.app.Activity
import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.ContentProvider
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Rect
import android.net.Uri
import android.provider.Settings
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.webkit.CookieManager
import android.webkit.WebView
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.google.android.material.tabs.TabLayout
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
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.util.ReflectionHelpers
import stubs.servers.BackendStubServer
import stubs.servers.SiteServer

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h780dp")
class PhoneDriver {
    private val stack = ArrayList<ActivityController<out Activity>>()
    private var shots = 0
    private var toasts = 0
    private val notifications = HashSet<Notification>()
    /** The last intent that the app sent to another app. */
    private var outside: Intent? = null

    companion object {
        /** The site's app, installed on this phone: the like task opens a post in it by this package. */
        const val SITE_APP = "com.instagram.android"
        lateinit var site: SiteServer

        /** Before the app starts: the site and the backend on free ports; the app reaches the backend through its link setting. */
        @JvmStatic
        @BeforeClass
        fun servers() {
            site = SiteServer.start(0)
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
        // A service that the app binds runs for real (Robolectric's real bound services).
        System.setProperty("robolectric.bindRealServices", "true")
        // The site's app is installed and opens the site's pages.
        val siteApp = ComponentName(SITE_APP, "$SITE_APP.MainActivity")
        val siteUri = Uri.parse(site.url)
        shadowOf(app.packageManager).addActivityIfNotPresent(siteApp)
        shadowOf(app.packageManager).addIntentFilterForActivity(siteApp, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme(siteUri.scheme)
            addDataAuthority(siteUri.host, siteUri.port.toString())
        })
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
        val app = RuntimeEnvironment.getApplication()
        println("> $line")
        val words = line.split(" ", limit = 3)
        when (words[0]) {
            "tap" -> find(line.substringAfter(' '))?.performClick()
            "hold" -> find(line.substringAfter(' '))?.performLongClick()
            "touch" -> find(line.substringAfter(' '))?.let { finger(it) }
            "type" -> (find(words[1]) as? EditText)?.setText(words.getOrElse(2) { "" })
            "back" -> dialog()?.onBackPressed() ?: current()?.onBackPressed()
            "menu" -> menu(words[1])
            "scroll" -> find(words[1])?.let { list ->
                var moves = 0
                while (list.canScrollVertically(1) && moves++ < 1000) list.scrollBy(0, list.height)
                println("== the list is at its end (moved $moves times)")
            }
            "swipe" -> find(words[1])?.let { if (it is RecyclerView) it.getChildAt(0) else it }?.let { finger(it, it.width.toFloat(), 0f) }
            "pull" -> shown<SwipeRefreshLayout>()?.let {
                finger(it, 0f, it.rootView.height / 2f)
                // The spinner's move ends on a drawn frame, and Robolectric draws none: it ends here.
                ReflectionHelpers.callInstanceMethod<Unit>(ReflectionHelpers.getField<View>(it, "mCircleView"), "onAnimationEnd")
                println("== " + if (it.isRefreshing) "the list refreshes" else "the list was not pulled far enough")
            }
            "tab" -> shown<TabLayout>()?.getTabAt(words[1].toInt() - 1)?.view?.let { finger(it) }
            "web-login" -> webLogin(words[1])
            "site-like" -> outside?.takeIf { it.`package` == SITE_APP }?.data?.pathSegments?.getOrNull(1)
                ?.let { siteApp("/api/posts/$it/like") } ?: println("?? the site's app opened no post")
            "site-unfollow" -> siteApp("/api/users/${words[1]}/unfollow")
            "return" -> stack.lastOrNull()?.pause()?.stop()?.restart()?.resume()
            "launch" -> if (stack.isEmpty()) start(app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
                else stack.last().pause().stop().restart().resume()
            "allow" -> if (outside?.action == Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES) {
                // on the system's screen that the app opened: installing apps from it switched on
                shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
                outside = null
            } else current()?.let { activity ->
                val asked = shadowOf(activity).lastRequestedPermission ?: return@let println("?? no permission request on this screen")
                shadowOf(app).grantPermissions(*asked.requestedPermissions)
                activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                    IntArray(asked.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
            }
            "account" -> outside?.let { asked ->
                shadowOf(current() ?: return@let).receiveResult(asked, Activity.RESULT_OK, Intent()
                    .putExtra(AccountManager.KEY_ACCOUNT_NAME, words[1])
                    .putExtra(AccountManager.KEY_ACCOUNT_TYPE, asked.getStringArrayExtra("allowableAccountTypes")?.firstOrNull()))
            } ?: println("?? the app asks for no account")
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
                if (next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0) {
                    // The new screen's task starts empty: the screens under it close.
                    while (stack.isNotEmpty()) stack.removeAt(stack.size - 1).apply { get().finish() }.pause().stop().destroy()
                }
                if (next.component != null && inBuild(next.component!!.className)) start(next)
                else {
                    outside = next
                    println("== intent to another app: action ${next.action}, data ${next.dataString}, package ${next.`package`}" +
                        (next.component?.let { ", component ${it.flattenToShortString()}" } ?: ""))
                }
            }
            while (stack.isNotEmpty() && stack.last().get().isFinishing) {
                stack.removeAt(stack.size - 1).pause().stop().destroy()
                stack.lastOrNull()?.restart()?.resume()
            }
            shadowOf(app).shownToasts.drop(toasts).forEach {
                println("== toast: ${oneLine(ReflectionHelpers.getField<String>(shadowOf(it), "text"))}")
            }
            toasts = shadowOf(app).shownToasts.size
            shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications
                .filter { it.flags and Notification.FLAG_FOREGROUND_SERVICE != 0 && notifications.add(it) }.forEach {
                    println("== foreground notification: ${it.extras.getCharSequence(Notification.EXTRA_TITLE)}: " +
                        oneLine(it.extras.getCharSequence(Notification.EXTRA_TEXT)))
                }
        } while (left > 0)
        show()
    }

    private fun current(): Activity? = stack.lastOrNull()?.get()

    /** A finger down where the view shows, moved by (dx, dy) in ten steps (none for a tap), then lifted: whatever lies on top gets it. */
    private fun finger(view: View, dx: Float = 0f, dy: Float = 0f) {
        val shown = Rect()
        view.getGlobalVisibleRect(shown)
        val time = SystemClock.uptimeMillis()
        val steps = if (dx == 0f && dy == 0f) 1 else 10
        fun send(action: Int, i: Int) = view.rootView.dispatchTouchEvent(MotionEvent.obtain(time, time + 50L * i,
            action, shown.exactCenterX() + dx * i / steps, shown.exactCenterY() + dy * i / steps, 0))
        send(MotionEvent.ACTION_DOWN, 0)
        for (i in 1 until steps) send(MotionEvent.ACTION_MOVE, i)
        send(MotionEvent.ACTION_UP, steps)
    }

    /** Picks an item of the options menu that the screen's action bar shows, as a finger on it does. */
    private fun menu(name: String) {
        val app = RuntimeEnvironment.getApplication()
        val id = app.resources.getIdentifier(name, "id", app.packageName)
        val menu = shown<Toolbar>()?.menu ?: return
        if (menu.findItem(id)?.isVisible != true) return println("?? the options menu shows no '$name'")
        menu.performIdentifierAction(id, 0)
    }

    /** The site's app, as the site user that the web login signed in (its session cookie), posts to the site's route. */
    private fun siteApp(path: String) {
        val connection = URL(URL(site.url), path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        CookieManager.getInstance().getCookie(site.url)?.let { connection.setRequestProperty("Cookie", it) }
        val answer = (if (connection.responseCode < 400) connection.inputStream else connection.errorStream).bufferedReader().readText()
        println("== site's app: POST $path: ${connection.responseCode} $answer")
        connection.disconnect()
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
        // "<id name> <n>": the n-th shown view with that id, such as the second post of a grid
        val (name, nth) = Regex("(\\w+) (\\d+)").matchEntire(what)?.destructured?.let { (name, n) -> name to n.toInt() } ?: (what to 1)
        val id = app.resources.getIdentifier(name, "id", app.packageName)
        val view = roots().asSequence().mapNotNull { root ->
            if (id != 0) (if (nth == 1) root.findViewById<View>(id) else views(root).filter { it.id == id }.drop(nth - 1).firstOrNull())
            else views(root).firstOrNull { (it as? TextView)?.text?.toString().equals(what, true) }
        }.firstOrNull()
        if (view == null) println("?? no view '$what' on this screen")
        return view
    }

    /** The first shown view of that type on the screen. */
    private inline fun <reified T : View> shown(): T? = roots().asSequence().flatMap { views(it) }.filterIsInstance<T>().firstOrNull()
        .also { if (it == null) println("?? no ${T::class.java.simpleName} on this screen") }

    private fun oneLine(text: CharSequence?) = text?.toString()?.replace(Regex("\\s*\n\\s*"), " ")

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
                val text = (view as? TextView)?.let { oneLine(it.text?.toString()?.ifEmpty { it.hint?.toString() }) }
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
