/*
 * Shows an update screen that fills its views from a serialized Params argument and a lazily built
 * style, then drives one action button through download, progress and install states. A tap on
 * download runs on a private thread pool: it wipes and recreates an apks folder in the external
 * cache, streams the APK there with Fuel, and posts percent changes to the main thread. On success
 * the file goes to installRequestBlock; on failure the partial file is deleted and the button
 * returns to the download state. Every coroutine helper launches on viewScope, so those helpers
 * may only run between onViewCreated, which builds the scope, and onDestroyView, which cancels it.
 */
package com.cyterix.updsys

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import androidx.core.text.HtmlCompat
import androidx.core.text.HtmlCompat.FROM_HTML_MODE_LEGACY
import androidx.core.view.ViewCompat
import androidx.fragment.app.Fragment
import com.github.kittinunf.fuel.Fuel
import com.github.kittinunf.fuel.core.Request
import com.github.kittinunf.fuel.core.requests.tryCancel
import com.google.android.material.appbar.CollapsingToolbarLayout
import java.io.File
import java.io.IOException
import java.io.Serializable
import java.util.concurrent.Executors
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * Create instances through of so that arguments holds the Params that every read of params depends
 * on.
 */
class UpdSysFragment : Fragment() {

    companion object {
        private const val APK_DATA_TYPE = "application/vnd.android.package-archive"
        private const val APK_DIR_NAME = "apks"
        private const val TAG = "UpdSysFragment"

        /**
         * Stores params under the key "params", the same key the params getter reads;
         * putSerializable requires Params to be Serializable.
         */
        @JvmStatic
        fun of(params: Params): UpdSysFragment {
            val args = Bundle()
                    .apply {
                        putSerializable("params", params)
                    }
            return UpdSysFragment()
                    .apply {
                        arguments = args
                    }
        }

        /**
         * Any existing folder is first removed recursively, so earlier downloads are discarded. A
         * false result from mkdirs is tolerated when the folder exists afterwards; only a folder
         * that is still missing raises IOException.
         */
        private fun recreateDirOrThrow(apksDir: File) {
            if (apksDir.exists()) deleteOrThrow(apksDir)
            if (!apksDir.mkdirs() && !apksDir.exists()) {
                throw IOException("Не удалось создать директорию ${apksDir.path}!")
            }
        }

        /**
         * A missing file is a no-op. Directories are removed recursively. Failure is reported only
         * when the path still exists after the attempt, so a path that vanished by other means
         * does not throw.
         */
        fun deleteOrThrow(apkFile: File) {
            if (apkFile.exists()) {
                if (apkFile.isDirectory) {
                    if (!apkFile.deleteRecursively() && apkFile.exists()) {
                        throw IOException("Не удалось удалить дирректорию ${apkFile.path}!")
                    }
                } else {
                    if (!apkFile.delete() && apkFile.exists()) {
                        throw IOException("Не удалось удалить файл ${apkFile.path}!")
                    }
                }
            }
        }
    }

    /**
     * Holds paths only: the cache root, the apks folder inside it, and the target APK file;
     * creating it touches no disk.
     */
    data class Files(val dataDir: File, val apksDir: File, val apkFile: File) : Serializable

    data class ApkMeta(
            val versionCode: Int,
            val versionName: String
    ) : Serializable {
        companion object {
            @JvmField
            val STUB = ApkMeta(
                    versionCode = -1,
                    versionName = ""
            )
        }
    }

    // состояния кнопки (progress,download-click, install-click)
    sealed class ButtonState {
        /**
         * percentFloat is the fraction read (0..1) and percentInt is the same value scaled to
         * 0..100; only percentInt reaches the button label.
         */
        data class Progress(val percentFloat: Float, val percentInt: Int) : ButtonState()
        object Download : ButtonState()
        /**
         * version becomes the button label; the click listener is built from the whole state by
         * installClickListener.
         */
        data class Install(val callback: () -> Unit, val version: String) : ButtonState()
    }

    /**
     * Decoded from arguments on every access; it fails if the fragment was created without
     * arguments.
     */
    private val params: Params
        get() = arguments!!.getSerializable("params") as Params

    /**
     * Built once, on first access in onViewCreated, from the activity attached at that moment.
     */
    private val style by lazy { params.getStyle(activity!!) }
    /**
     * Read in onResume to decide whether to show the permission dialog; each way of closing that
     * dialog resets it to false.
     */
    internal var permissionRequested = false
    /**
     * Assigned in onViewCreated; any launch helper used before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var viewScope: CoroutineScopeOwner

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////  life-cycle //////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fragment instance outlives activity recreation, so permissionRequested and the
        // cached style persist while the view and viewScope are rebuilt.
        retainInstance = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflating with a null parent means the root view's layout attributes are not resolved
        // against the container.
        return activity!!.layoutInflater.inflate(R.layout.frg_upd_sys, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val c = context!!

        // создание экранного скоупа
        viewScope = uiScope(
                CoroutineExceptionHandler { _, ex ->
                    LoggerHolder.e(TAG, "", ex)
                }
        )

        // коллапсинг тулбара
        requireView().findViewById<CollapsingToolbarLayout>(R.id.collapsing_toolbar_layout).apply {
            setCollapsedTitleTextColor(Color.WHITE)
            setCollapsedTitleTypeface(style.fontMedium)

            setExpandedTitleColor(Color.WHITE)
            setExpandedTitleTypeface(style.fontMedium)

            setContentScrimColor(style.primaryColor)
        }

        // тулбар
        requireView().findViewById<Toolbar>(R.id.toolbar).apply {
            inflateMenu(R.menu.menu)
            setNavigationOnClickListener { activity?.onBackPressed() }
            setOnMenuItemClickListener { item ->
                when (item.itemId) {
                    // The close menu item does the same as the navigation icon, back navigation.
                    R.id.menuItemClose -> activity!!.onBackPressed()
                }
                true
            }
        }

        // убираем эллевацию
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // elevation, translationZ and stateListAnimator exist only from Lollipop, so older
            // devices keep the default button shadow.
            requireView().findViewById<Button>(R.id.install_button).apply {
                elevation = 0.0f
                translationZ = 0.0f
                stateListAnimator = null
            }
        }

        // фон кнопки Action
        requireView().findViewById<Button>(R.id.install_button).apply {
            ViewCompat.setBackground(this, GradientDrawable().apply {
                setColor(style.accentColor)
                // Converts 4 dp to pixels; at density 2.0 the corner radius is 8 px.
                cornerRadius = c.resources.displayMetrics.density * 4
            })
        }

        // иконка приложения
        requireView().findViewById<ImageView>(R.id.app_icon_image_view).apply {
            setImageDrawable(style.appIcon)
        }

        // название приложения
        requireView().findViewById<TextView>(R.id.app_name_text_view).apply {
            typeface = style.fontMedium
            text = params.appName
        }

        // новая версия приложения
        requireView().findViewById<TextView>(R.id.app_new_version_text_view).apply {
            typeface = style.fontMedium
            text = getString(R.string.updsys_new_app_version_subtitle_pattern, params.newVersionName, params.newVersionCode)
        }

        // текущая версия приложения
        requireView().findViewById<TextView>(R.id.app_old_version_text_view).apply {
            typeface = style.fontMedium
            text = getString(R.string.updsys_old_app_version_subtitle_pattern, params.appVersionName, params.appVersionCode)
        }

        // заголовок обновления (в принудительном режиме)
        requireView().findViewById<TextView>(R.id.force_update_title_text_view).apply {
            typeface = style.fontMedium
            // forceUpdate picks the title and message pair; only the forced variant recolors the
            // description with the accent color.
            if (params.forceUpdate) {
                requireView().findViewById<TextView>(R.id.force_update_title_text_view).setText(R.string.updsys_force_true_update_title)
                requireView().findViewById<TextView>(R.id.force_update_description_text_view).setText(R.string.updsys_force_true_update_message)
                requireView().findViewById<TextView>(R.id.force_update_description_text_view).setTextColor(style.accentColor)
            } else {
                requireView().findViewById<TextView>(R.id.force_update_title_text_view).setText(R.string.updsys_force_false_update_title)
                requireView().findViewById<TextView>(R.id.force_update_description_text_view).setText(R.string.updsys_force_false_update_message)
            }
        }

        // описание обновления
        requireView().findViewById<TextView>(R.id.description_title_text_view).apply {
            typeface = style.fontMedium
        }

        requireView().findViewById<TextView>(R.id.description_text_view).apply {
            typeface = style.fontRegular
            // The description is parsed as HTML, and LinkMovementMethod makes its links tappable.
            text = HtmlCompat.fromHtml(params.newAppDescription, FROM_HTML_MODE_LEGACY)
            movementMethod = LinkMovementMethod.getInstance()
        }

        // общие проблемы
        requireView().findViewById<TextView>(R.id.common_problems_title_text_view).apply {
            typeface = style.fontMedium
        }
        requireView().findViewById<TextView>(R.id.common_problems_description_text_view).apply {
            typeface = style.fontRegular
            movementMethod = LinkMovementMethod.getInstance()
            text = HtmlCompat.fromHtml(
                    getString(R.string.updsys_common_problems_description, params.appSite),
                    FROM_HTML_MODE_LEGACY
            )
        }

        // Starts after every view is configured, so the block can safely call
        // setActionButtonState.
        viewScope.launch { viewCreatedBlock(this@UpdSysFragment) }
    }

    override fun onDestroyView() {
        // Cancelling the scope stops pending download and ui jobs before the view they touch is
        // released.
        viewScope.cancel()
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Runs after the user returns from a permission request. The dialog cannot be cancelled by
        // back or an outside tap, so it closes only through a button. The positive button calls
        // cancel(), which fires the dismiss listener, so every close path clears
        // permissionRequested and the dialog does not return on the next resume.
        if (permissionRequested) {
            val act = activity!!
            if (!isApkInstallPermissions(act)) {
                val message = getString(R.string.updsys_dlg_calm_message, params.appSite)
                AlertDialog
                        .Builder(act)
                        .setTitle(R.string.updsys_dlg_calm_title)
                        .setMessage(message.addLinks())
                        .setPositiveButton(R.string.updsys_dlg_calm_ok) { dialogInterface, _ ->
                            if (!isApkInstallPermissions(activity!!)) {
                                requestApkInstallPermissions(activity!!)
                            }
                            dialogInterface.cancel()
                        }
                        .setNegativeButton(R.string.updsys_dlg_calm_cancel) { dialogInterface, _ ->
                            permissionRequested = false
                        }
                        .setOnDismissListener {
                            permissionRequested = false
                        }
                        .setCancelable(false)
                        .show()
                        .stylize(style)
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////  files management /////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    internal fun createFiles(): Files {
        val c = context!!
        // Fails if external storage gives no cache directory.
        val dataDir = c.externalCacheDir!!
        val apksDir = File(dataDir, APK_DIR_NAME)
        // The app name becomes the file name: "App" becomes "App.apk", while "App.apk" stays
        // unchanged.
        val apkFileName = if (!params.appName.endsWith(".apk")) params.appName + ".apk" else params.appName
        val apkFile = File(apksDir, apkFileName)
        return Files(dataDir, apksDir, apkFile)
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////  network operations ///////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    internal fun isValidMeta(meta: ApkMeta): Boolean {
        return true
    }

    /**
     * Извлечь версионные данные apk
     *
     * [PackageManager.getPackageArchiveInfo]
     */
    fun extractApkMeta(apkFile: File): ApkMeta = try {
        // A null result from getPackageArchiveInfo for an unparseable file, or a null versionName,
        // throws here. The catch then returns the advertised version from params.
        activity!!.packageManager.getPackageArchiveInfo(apkFile.path, 0).let { info ->
            ApkMeta(info.versionCode, info.versionName)
        }
    } catch (ex: Throwable) {
        LoggerHolder.e(TAG, "", ex)
        ApkMeta(params.newVersionCode, params.newVersionName)
    }

    /**
     * Извлечь версионные данные apk в фоне через [extractApkMeta]
     *
     * Возвращает строку формата "v<versionName>-<versionCode>"
     */
    suspend fun extractApkVersion(apkFile: File): String = fromIO {
        // fromIO wraps the extraction. With versionName "1.2" and versionCode 12 the result is
        // "v1.2-12".
        extractApkMeta(apkFile)
                .run {
                    "v$versionName-$versionCode"
                }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////// setActionButtonState //////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    fun setActionButtonState(state: ButtonState) {
        // Progress dims and disables the button. Download and Install re-enable it and replace its
        // click listener, so only the latest state's action fires.
        when (state) {
            is ButtonState.Progress -> {
                val value = state.percentInt
                requireView().findViewById<Button>(R.id.install_button).apply {
                    alpha = 0.57f
                    isEnabled = false
                    text = "$value%"
                }
            }
            is ButtonState.Download -> {
                // The advertised size comes from params, not from the downloaded file.
                val bytes: Long = params.newAppSize
                val mb = bytesToMb(bytes)
                requireView().findViewById<Button>(R.id.install_button).apply {
                    alpha = 1.0f
                    isEnabled = true
                    text = getString(R.string.updsys_action_btn_download_pattern, mb)
                }
                requireView().findViewById<Button>(R.id.install_button).apply {
                    setOnClickListener { install() }
                }
            }
            is ButtonState.Install -> {
                requireView().findViewById<Button>(R.id.install_button).apply {
                    alpha = 1.0f
                    text = getString(R.string.updsys_action_btn_install_pattern, state.version)
                    isEnabled = true
                }
                requireView().findViewById<Button>(R.id.install_button).apply {
                    setOnClickListener(installClickListener(state))
                }
            }
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////// extentions functions  /////////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    private fun io(block: suspend CoroutineScope.() -> Unit): Job {
        // Children of viewScope, so they are cancelled together with the view.
        return viewScope.launch(Dispatchers.IO, block = block)
    }

    fun ui(block: suspend CoroutineScope.() -> Unit): Job {
        // Used by the progress callback and the worker thread to reach the main thread before they
        // touch views.
        return viewScope.launch(Dispatchers.Main, block = block)
    }

    // конвертер байт в мегабайты
    private fun bytesToMb(bytes: Long): String {
        // Truncates to one decimal instead of rounding. For 5,500,000 bytes: 5.245 MB, times 10
        // gives 52.45, floor gives 52, divided by 10 gives "5.2".
        return bytes.toDouble()
                .run { this / 1024.0 / 1024.0 }
                .run {
                    val decimal = 10
                    this * decimal
                }.let { src ->
                    kotlin.math.floor(src).toFloat()
                }.run {
                    this / 10
                }.toString()
    }

    ////////////////////////////////////////////////////////////////////////////////////////////////
    ////////////////////////////////////// install process  /////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Базовый алгоритм установки обновления:
     * 1) создать файлы [createFiles]
     * 2) удалить файлы, если они есть [deleteOrThrow],  [recreateDirOrThrow]
     * 3) загрузить apk [downloadApk]
     * 4) запросить разрешение на установку apk [requestInstallation]
     *
     * Состояния Action Button - [ButtonState]
     */
    private fun install() {
        // Each tap creates its own cached pool as the dispatcher. invokeOnCompletion closes it on
        // success, failure or cancellation, and that shuts down the executor.
        val service = Executors.newCachedThreadPool()
        val dispatcher = service.asCoroutineDispatcher()
        viewScope.launch(dispatcher) {
            // создание файлов
            val files = createFiles()
            val apksDir = files.apksDir
            val apkFile = files.apkFile

            // пересоздание папки под инсталяционные файлы
            recreateDirOrThrow(apksDir)
            deleteOrThrow(apkFile)

            // загрузка файла обновления
            val isApkDownloaded = downloadApk()
            if (isApkDownloaded) { // запрос установки, если загрузка завершена
                requestInstallation(apkFile)
            } else { // удалить частичную apk и вернуть кнопке действие на загрузку
                // Removes any partially written file before the button offers the download again.
                deleteOrThrow(apkFile)
                ui { setActionButtonState(ButtonState.Download) }
            }
        }.invokeOnCompletion { dispatcher.close() }
    }

    /**
     * Загрузить apk файл из [Params.apkLink] через [Fuel.download] в файл из [createFiles].
     *
     * @return true если загрузка завершена успешно, иначе false
     */
    private suspend fun downloadApk(): Boolean = suspendCancellableCoroutine { cont ->
        val apkFile = createFiles().apkFile
        // Starts at 0, so 0% is never posted; the first update appears at 1%. For example,
        // 1,048,576 of 10,485,760 bytes gives 0.1, which posts 10%.
        var lastPercent = 0
        val req: Request = Fuel
                .download(params.apkLink).destination { _, _ -> apkFile }
                .progress { readBytes, totalBytes ->
                    val percentFloat = readBytes.toFloat() / totalBytes
                    val percentInt = (percentFloat * 100).toInt()
                    // обновляем кнопку только при смене процента
                    if (percentInt != lastPercent) {
                        lastPercent = percentInt
                        ui { setActionButtonState(ButtonState.Progress(percentFloat, percentInt)) }
                    }
                }
                .response { _, _, result ->
                    cont.resume(result.component2() == null)
                }
        // Cancelling the waiting coroutine also tries to abort the HTTP transfer.
        cont.invokeOnCancellation { req.tryCancel() }
    }

    /**
     * Запросить установку apk файла на главном потоке
     */
    private fun requestInstallation(apkFile: File) {
        // Hands installRequestBlock to the main dispatcher, because the caller runs on the
        // download pool thread.
        ui(installRequestBlock(this, apkFile))
    }

    internal fun openApkInstall(apkFile: File) {
        // Like requestInstallation, it runs openInstallBlock on the main thread within viewScope.
        ui(openInstallBlock(this, apkFile))
    }
}
