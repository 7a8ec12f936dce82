/*
 * Shared helpers for post-detail dialogs: view holders that look up the dialog's widgets, a post
 * loader that maps fetch outcomes onto a small Result enum, clipboard copy, media download through
 * DownloadManager and date formatting. The killer classes tie a dialog or Rx subscription to the
 * host fragment's lifecycle, so that any pause, stop or view destruction dismisses the dialog or
 * unsubscribes. loadPostDetail wraps each fetch subscription in a SubscriptionKiller, stores it in
 * the caller's tags set and registers only its thisWeak handle with the fragment. Copy and
 * download feedback is shown as toasts posted to the UI thread.
 */
package normeto.plus.dialogs

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.text.format.DateFormat
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.widget.ViewAnimator

import androidx.appcompat.app.AlertDialog

import com.dorteza.android.ContextProvider
import com.dorteza.android.common.fragmetns.ObservingFragment
import com.dorteza.android.helpers.TypefaceHelper
import com.prinevo.neutrinosdk.clients.data.PostLink
import com.prinevo.neutrinosdk.clients.result.GetPostDataResult
import com.prinevo.neutrinosdk.site.data.CertainPost

import java.lang.ref.Reference
import java.lang.ref.WeakReference
import java.util.HashSet
import java.util.concurrent.TimeUnit

import normeto.plus.R
import normeto.plus.RxClient
import normeto.plus.base.fragments.BaseFragment
import normeto.plus.utils.ToastHelper

import rx.Subscription

import utils.ClipboardUtils
import utils.UIThread

abstract class AbsPostDetailsDialogHelper protected constructor() {

    data class DialogPack(
        val dialog: AlertDialog
    )

    /**
     * Looks up the image view at construction, so the cast throws at once if the inflated layout
     * has no ImageView under that id.
     */
    class ContentViewHolder(val view : View) {
        val imageView = view.findViewById<View>(R.id.imageView) as ImageView
    }

    class RootViewHolder(val view: View,
                         val contentHolder: ContentViewHolder) {
        /**
         * View ids passed to showLayout to switch between the loading spinner and the loaded
         * content.
         */
        companion object {
            const val PROGRESS_LAYOUT = R.id.progressLayout
            const val CONTENT_LAYOUT = R.id.contentFrameLayout
        }

        val viewAnimator = view.findViewById<View>(R.id.postViewAnimator) as ViewAnimator

        val contentFrameLayout = view.findViewById<View>(R.id.contentFrameLayout) as FrameLayout

        /**
         * Lazy, so each typeface is applied once, on first access, not when the holder is built.
         */
        val timeTextView by lazy {
            (view.findViewById<View>(R.id.timeTextView) as TextView).also {
                TypefaceHelper.applyTypeface("RobotoTTF/Roboto-Light.ttf", it)
            }
        }

        val commentsTextView by lazy {
            (view.findViewById<View>(R.id.commentsTextView) as TextView).also {
                TypefaceHelper.applyTypeface("RobotoTTF/Roboto-Regular.ttf", it)
            }
        }

        val likesTextView by lazy {
            (view.findViewById<View>(R.id.likesTextView) as TextView).also {
                TypefaceHelper.applyTypeface("RobotoTTF/Roboto-Regular.ttf", it)
            }
        }

        val copyLinkImageButton = view.findViewById<View>(R.id.copyLinkImageButton) as ImageButton

        val saveImageButton = view.findViewById<View>(R.id.saveImageButton) as ImageButton

        val toolsLayout: View = view.findViewById<View>(R.id.toolsLayout)

        /**
         * Converts a view id into a child index by finding that view inside the animator and
         * asking for its position among the animator's children.
         */
        fun showLayout(layout: Int) {
            viewAnimator.let {viewAnimator ->
                viewAnimator.displayedChild = viewAnimator.indexOfChild(viewAnimator.findViewById(layout))
            }
        }
    }


    /**
     * Adding the killer to tags gives it a strong reference from the caller, while the fragment
     * receives only the weak wrapper.
     */
    protected fun loadPostDetail(fragment: BaseFragment, tags: HashSet<Any>, link: PostLink, successCallback: (CertainPost) -> (Unit), failureCallback: (Result) -> (Unit)) {
        tags.add(SubscriptionKiller(RxClient.loadUserPhotoAsync(link)
                .subscribe({
                    // Any GetPostDataResult other than these four calls neither callback.
                    when (it!!) {
                        GetPostDataResult.OK -> successCallback(it.post)
                        GetPostDataResult.PARSE_EXCEPTION -> failureCallback(Result.PARSE_ERROR)
                        GetPostDataResult.IO_EXCEPTION -> failureCallback(Result.CONNECTION_ERROR)
                        GetPostDataResult.NO_SUCH_POST_EXCEPTION -> failureCallback(Result.NO_SUCH_POST_ERROR)
                        else -> {
                        }
                    }
                }, { failureCallback(Result.SMT_WENT_WRONG) })).apply { fragment.addSubscriber(thisWeak) })
    }

    /**
     * The clip label is the fixed prefix joined with the link, and the toast depends only on
     * whether ClipboardUtils.put returned true.
     */
    protected fun copyPost(link: String) {
        if (ClipboardUtils.put("normeto.plus_post_data_link_" + link, link, ContextProvider.context)) {
            UIThread.post { ToastHelper.showShort(R.string.post_link_copied_msg) }
        } else {
            UIThread.post { ToastHelper.showShort(R.string.msg_something_went_wrong) }
        }
    }

    /**
     * For userName "u1", prefix "42" and isVideo false, the file lands in Pictures as
     * u1_photo_42.jpg; a video goes to Movies as u1_video_42.mp4.
     */
    protected fun download(link: String, userName: String, prefix: String, isVideo: Boolean) {
        // Any Throwable, such as an unparsable link or unavailable external storage, becomes the
        // generic failure toast; the success toast means only that the request was enqueued.
        try {
            val manager = ContextProvider.context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager

            val myURI = Uri.parse(link)
            val request = DownloadManager.Request(myURI)
            request.setDescription(link)
            request.apply { allowScanningByMediaScanner() }

            if (isVideo) {
                request.setTitle(ContextProvider.context.getString(R.string.video))
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_MOVIES, userName + "_" + "video" + "_" + prefix + ".mp4")
            } else {
                request.setTitle(ContextProvider.context.getString(R.string.photo))
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, userName + "_" + "photo" + "_" + prefix + ".jpg")
            }
            // Keeps the system notification visible during the download and after it completes,
            // while the next line hides the entry from the Downloads UI.
            request.apply { setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED) }
            request.setVisibleInDownloadsUi(false)
            manager.enqueue(request)

            UIThread.post { ToastHelper.showShort(R.string.downloadingMsg) }
        } catch (th: Throwable) {
            UIThread.post { ToastHelper.showShort(R.string.msg_something_went_wrong) }
        }
    }

    /**
     * Converts Unix seconds to milliseconds and formats them with the device's locale and time
     * zone.
     */
    protected fun formatTime(seconds: Long): CharSequence =
         DateFormat.format("dd MMM yyyy", TimeUnit.SECONDS.toMillis(seconds))

    /**
     * Holds the dialog weakly, so this subscriber does not keep a closed dialog in memory; up
     * events need no action.
     */
    class DialogKiller(dialog: AlertDialog) : AbsFragmentSubscription() {
        val reference: Reference<AlertDialog> = WeakReference(dialog)
        val thisWeak = ObservingFragment.WeakSubscriber(this)
        override fun up(fragment: ObservingFragment) {
            // consume
        }

        // The non-null check on thisWeak makes removal run once: after clear, later down events
        // only repeat the dismiss and cancel. Removal is posted to the UI thread rather than done
        // while the fragment is dispatching this callback.
        override fun down(fragment: ObservingFragment) {
            reference.get()?.dismiss()
            reference.get()?.cancel()
            if (thisWeak.get() != null) {
                thisWeak.clear()
                UIThread.post {
                    fragment.removeSubscriber(thisWeak)
                }
            }
        }
    }

    class SubscriptionKiller(val subscription: Subscription) : AbsFragmentSubscription() {
        val thisWeak = ObservingFragment.WeakSubscriber(this)
        override fun up(fragment: ObservingFragment) {
            // consume
        }

        /**
         * Unsubscribes on every down event, so the first pause or stop ends the fetch even if the
         * fragment later resumes.
         */
        override fun down(fragment: ObservingFragment) {
            subscription.unsubscribe()
            if (thisWeak.get() != null) {
                thisWeak.clear()
                UIThread.post {
                    fragment.removeSubscriber(thisWeak)
                }
            }
        }
    }

    /**
     * Folds six lifecycle callbacks into two: view creation, start and resume call up; pause, stop
     * and view destruction call down.
     */
    abstract class AbsFragmentSubscription : ObservingFragment.Subscriber {
        abstract fun up(fragment: ObservingFragment)
        abstract fun down(fragment: ObservingFragment)

        override fun onViewCreated(fragment: ObservingFragment) {
            up(fragment)
        }

        override fun onDestroyView(fragment: ObservingFragment) {
            down(fragment)
        }

        override fun onResume(fragment: ObservingFragment) {
            up(fragment)
        }

        override fun onPause(fragment: ObservingFragment) {
            down(fragment)
        }

        override fun onStart(fragment: ObservingFragment) {
            up(fragment)
        }

        override fun onStop(fragment: ObservingFragment) {
            down(fragment)
        }
    }

    /**
     * Both layouts are inflated through the fragment.
     */
    protected fun rootView(fragment: BaseFragment) = fragment.inflate(R.layout.dialog_post_detail)

    protected fun contentView(fragment: BaseFragment) = fragment.inflate(R.layout.dialog_post_photo_content)

    /**
     * loadPostDetail never reports OK; success is delivered by passing the post to the success
     * callback.
     */
    enum class Result {
        OK,
        CONNECTION_ERROR,
        NO_SUCH_POST_ERROR,
        PARSE_ERROR,
        SMT_WENT_WRONG
    }

    interface LoadPostCallback {
        fun onResult(result : Result)
    }

    companion object {

        private val TAG = AbsPostDetailsDialogHelper::class.java.simpleName
    }

}
