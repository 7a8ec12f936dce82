/*
 * Drives the header row of the posts list: a text field for a user link, plus buttons that report
 * to a Callback. Clicking the show-posts button turns the field text into a login and calls
 * openUserPosts, or clears the field and calls onUserLinkInvalid. The avatar and field are filled
 * from MemoryCache user data only between init and destroy, which toggle isInitiated;
 * onUserChanged refreshes them in that window. Views are looked up from rootView, mostly lazily on
 * first use.
 */
package normeto.plus.activities.main.fragments.posts

import android.content.res.Resources
import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.dorteza.android.helpers.TypefaceHelper
import com.dorteza.android.helpers.VectorDrawableCompatHelper
import normeto.plus.R
import normeto.plus.storage.MemoryCache

class HeaderViewHolder(
        val rootView: View,
        val callback: Callback,
        val theme: Resources.Theme
) : RecyclerView.ViewHolder(rootView) {

    /**
     * Guards checkUser, so cache changes before init or after destroy leave the views untouched.
     */
    private var isInitiated: Boolean = false

    private val editText: EditText by findLazy(R.id.editText) {
        TypefaceHelper.applyTypeface("RobotoTTF/Roboto-Regular.ttf", it)
    }

    fun onUserChanged() {
        checkUser()
    }

    private fun checkUser() {
        if (!isInitiated) return
        // A null user clears the field and shows the placeholder profile icon instead of an
        // avatar.
        val user = MemoryCache.getUserData()
        if (user != null) {
            val options = RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .circleCrop()
                    .placeholder(VectorDrawableCompatHelper.get(R.drawable.ic_fill_profile_36dp, theme, true))
            Glide.with(userAvatarImageView)
                    .load(user.avatarURL)
                    .apply(options)
                    .into(userAvatarImageView)
            editText.setText(user.shortLink)
        } else {
            editText.setText(null)
            userAvatarImageView.setImageDrawable(VectorDrawableCompatHelper.get(R.drawable.ic_fill_profile_36dp, theme, true))
        }
    }

    fun init() {
        isInitiated = true
        checkUser()
    }

    init {
        // Turns a profile link, "@login" or plain login into the login; null if it can't be one
        val extractUserLogin: (String) -> String? = label@{ link ->
            var result: String = link.trim()
            // Blank input, or input with spaces inside it, is rejected as a login.
            if (TextUtils.isEmpty(result)) {
                return@label null
            }
            if (result.contains(" ")) {
                return@label null
            }
            if (result.startsWith("@")) {
                // replace drops every "@", not only the leading one: "@a@b" gives "ab".
                result = result.replace("@", "")
            }
            // Keeps the text after the last slash: "a/b/login" gives "login". Empty segments are
            // skipped, so a trailing slash, as in "a/login/", also gives "login".
            if (result.contains("/")) {
                val segments = result.split("/").filter { it.isNotEmpty() }
                // Text made only of slashes, such as "//", leaves no segment.
                if (segments.isEmpty()) return@label null
                result = segments[segments.size - 1]
            }
            result
        }

        find<ImageButton>(R.id.showPostsButton).setOnClickListener {
            val link = editText.text.toString().trim()
            val user = extractUserLogin(link)
            if (user == null) {
                editText.setText(null)
                callback.onUserLinkInvalid()
            } else {
                // Writes the parsed login back, so "@login" is shown as "login" before the
                // callback runs.
                editText.setText(user)
                callback.openUserPosts(user)
            }
        }

        find<ImageButton>(R.id.homeImageButton).setOnClickListener { callback.openSelfPosts() }
    }

    fun destroy() {
        isInitiated = false
    }

    /**
     * It is read only from checkUser, after construction, so its lazy delegate already exists
     * despite being declared after the init block.
     */
    private val userAvatarImageView: ImageView by findLazy(R.id.userAvatarImageView)

    /**
     * Resolves the view on first access, runs action once on it (here, applying a typeface), then
     * caches it; the cast is unchecked, so a wrong T fails only at first use.
     */
    @Suppress("UNCHECKED_CAST")
    private inline fun <T : View> findLazy(id: Int, crossinline action: (v: View) -> Unit): Lazy<T> {
        return lazy {
            val v = rootView.findViewById<View>(id) as T
            action(v)
            v
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : View> findLazy(id: Int): Lazy<T> {
        return lazy {
            rootView.findViewById<View>(id) as T
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : View> find(id: Int): T {
        return rootView.findViewById<View>(id) as T
    }

    interface Callback {

        fun openUserPosts(link: String)

        fun onUserLinkInvalid()

        fun openSelfPosts()

        fun createOrder(link: String)

    }

}
