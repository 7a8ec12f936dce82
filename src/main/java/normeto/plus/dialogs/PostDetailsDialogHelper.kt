/*
 * Builds and shows a post-details dialog, either from an already loaded post or from a link whose
 * details are fetched asynchronously. Both paths inflate the detail and photo layouts into a root
 * view holder, fill in counts, date and tool buttons, start a Glide image load, and hand the
 * holder to the private show that opens the AlertDialog. The link path first shows a progress
 * layout; once loading reports a result, it either fills the content or closes the dialog and
 * shows a snackbar. A DialogKiller is subscribed to the fragment and kept, together with any
 * request tags, in the root view's tag.
 */
package normeto.plus.dialogs

import android.text.format.DateFormat
import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.appcompat.app.AlertDialog

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.prinevo.neutrinosdk.clients.data.PostLink
import com.prinevo.neutrinosdk.site.data.UserPost

import java.util.HashSet
import java.util.concurrent.TimeUnit

import normeto.plus.R
import normeto.plus.base.fragments.BaseFragment
import normeto.plus.storage.ClientAppProperties

import utils.Value

object PostDetailsDialogHelper:AbsPostDetailsDialogHelper(){

    private const val LOG_TAG = "PostDetailsDialogHelper"
    private val THEME = R.style.BaseTheme_AnimatedDialog

    fun show(fragment: BaseFragment, link: PostLink): DialogPack {
        log("post link: $link")
        // The result callback needs the dialog but is built before the dialog exists, so the pack
        // is passed through this holder. If a result arrives before the pack is stored below, the
        // holder is still null and the close calls do nothing.
        val dialogPackHolder=Value<DialogPack>()
        // The same set is filled by the loading call and stored as the view's tag, so those
        // objects stay attached to the dialog's view.
        val tags=HashSet<Any>()
        val pack = show(fragment, createAsyncContent(fragment, link, tags){result->
            if (result != Result.OK){
                dialogPackHolder.value?.dialog?.cancel()
                dialogPackHolder.value?.dialog?.dismiss()
            }
            // OK and any result not listed here go to the empty branch, so no message is shown for
            // them.
            when (result){
                Result.SMT_WENT_WRONG -> {
                    fragment.showSnackbar(R.string.msg_something_went_wrong)
                }
                Result.CONNECTION_ERROR -> {
                    fragment.showSnackbar(R.string.msg_connection_error)
                }
                Result.PARSE_ERROR -> {
                    fragment.showSnackbar(R.string.msg_parse_error)
                }
                Result.NO_SUCH_POST_ERROR->{
                    fragment.showSnackbar(R.string.noSuchPostErrorMsg)
                }
                else -> {
                }
            }
        }, tags)
        dialogPackHolder.value=pack
        return pack
    }

    /**
     * The post is already loaded, so content is filled at once without a progress layout, and an
     * empty tag set is used.
     */
    fun show(fragment: BaseFragment, post: UserPost): DialogPack {
        log("post: $post")
        return show(fragment, createContent(fragment, post))
    }


    private fun show(fragment: BaseFragment, holder: RootViewHolder, tags: HashSet<Any> = HashSet<Any>()): DialogPack {
        val builder = AlertDialog.Builder(fragment.baseActivity, THEME)
                .setOnCancelListener{
                    val imageView = holder.view.findViewById<ImageView>(R.id.imageView)
                    imageView?.also {
                        Glide.with(it)
                                .clear(it)
                    }
                }
                .setCancelable(true)
                .setView(holder.view)
        val dialog = builder
                .show()
        // The fragment receives only a weak reference. The DialogKiller itself is stored in the
        // tag set on the dialog's view, which keeps it reachable while that view exists.
        val dialogKiller = DialogKiller(dialog)
        fragment.addSubscriber(dialogKiller.thisWeak)
        tags.add(dialogKiller)
        holder.view.tag = tags
        return DialogPack(dialog)
    }

    private fun createContent(fragment: BaseFragment, post: UserPost): RootViewHolder {
        val rootViewHolder = RootViewHolder(fragment.inflate(R.layout.dialog_post_detail), ContentViewHolder(fragment.inflate(R.layout.dialog_post_photo_content)))
        rootViewHolder.contentFrameLayout.addView(rootViewHolder.contentHolder.view)
        rootViewHolder.commentsTextView.text = post.comments.toString()
        rootViewHolder.likesTextView.text = post.likes.toString()
        // post.date is in seconds and is converted to milliseconds for formatting; for example, 1
        // becomes 1000.
        rootViewHolder.timeTextView.text = DateFormat.format("dd MMM yyyy", TimeUnit.SECONDS.toMillis(post.date))
        rootViewHolder.copyLinkImageButton.setOnClickListener {
            copyPost(post.displayURL)
        }

        // Tools appear only when enabled. For videos this path hides the save button, because it
        // only knows how to download displayURL as an image.
        if (ClientAppProperties.isEnabledPostTools) {
            rootViewHolder.toolsLayout.visibility = View.VISIBLE
            if (post.isVideo) {
                rootViewHolder.saveImageButton.visibility = View.GONE
            } else {
                rootViewHolder.saveImageButton.visibility = View.VISIBLE
                rootViewHolder.saveImageButton.setOnClickListener {
                    download(post.displayURL, post.postLink.userName, post.postLink.code, false)
                }
            }
        } else {
            rootViewHolder.toolsLayout.visibility = View.GONE
        }
        rootViewHolder.showLayout(R.id.contentFrameLayout)
        val contentHolder = rootViewHolder.contentHolder
        val imageView = contentHolder.imageView
        Glide.with(imageView).load(post.displayURL).apply(RequestOptions()
                .centerCrop()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .priority(Priority.HIGH)).into(imageView)
        return rootViewHolder
    }

    private fun createAsyncContent(fragment: BaseFragment, link: PostLink, tags: HashSet<Any>, callback: (Result) -> Unit): RootViewHolder {
        val rootViewHolder = RootViewHolder(fragment.inflate(R.layout.dialog_post_detail),
                ContentViewHolder(fragment.inflate(R.layout.dialog_post_photo_content)))
        // Show the progress layout until the post details are loaded
        rootViewHolder.showLayout(R.id.progressBarFrameLayout)
        // The lambda runs on success and reports OK at its end. Failures go to the callback
        // directly with an error result.
        loadPostDetail(fragment, tags, link, { post ->
            rootViewHolder.contentFrameLayout.addView(rootViewHolder.contentHolder.view)
            rootViewHolder.commentsTextView.text = post.comments.toString()
            rootViewHolder.likesTextView.text = post.likes.toString()
            rootViewHolder.timeTextView.text = DateFormat.format("dd MMM yyyy", TimeUnit.SECONDS.toMillis(post.date))
            if (ClientAppProperties.isEnabledPostTools) {
                rootViewHolder.toolsLayout.visibility = View.VISIBLE
                // Unlike the direct path, videos here copy and download videoURL with the video
                // flag set, rather than hiding the save button.
                if (post.isVideo) {
                    rootViewHolder.copyLinkImageButton.setOnClickListener {
                        copyPost(post.videoURL)
                    }
                    rootViewHolder.saveImageButton.setOnClickListener {
                        download(post.videoURL, link.userName, link.code, true)
                    }
                } else {
                    rootViewHolder.copyLinkImageButton.setOnClickListener {
                        copyPost(post.displayURL)
                    }
                    rootViewHolder.saveImageButton.setOnClickListener {
                        download(post.displayURL, link.userName, link.code, false)
                    }
                }
            } else {
                rootViewHolder.toolsLayout.visibility = View.GONE
            }
            rootViewHolder.showLayout(R.id.contentFrameLayout)
            val contentHolder = rootViewHolder.contentHolder
            val imageView = contentHolder.imageView

            // Clears any earlier request on the image view before the new load is started.
            Glide.with(rootViewHolder.contentHolder.imageView).clear(rootViewHolder.contentHolder.imageView)
            Glide.with(imageView).load(post.displayURL).apply(RequestOptions()
                    .centerCrop()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .priority(Priority.HIGH)).into(imageView)
            callback.invoke(Result.OK)
        }, callback)
        return rootViewHolder
    }


    private fun log(message: String) {
        Log.d(LOG_TAG, message)
    }
}
