/*
 * Binds a profile header: an avatar, an update button, three counters and a submenu toggle. Child
 * views come from rootView; most are looked up on first access, which is also when their typeface
 * is set, while the update button is looked up when the object is built. Between onStart and
 * onStop the view is registered on the event bus. onStart fills the views from
 * MemoryCache.ownerData if it is present, and each OwnerDataChangingEvent refreshes them after
 * that. The hosting code attaches click listeners and calls the updating and submenu methods to
 * change the button label and the toggle icon.
 */
package normeto.plus.activities.main.components

import android.view.View
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.annotation.IdRes

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.dorteza.android.common.activities.ObservingActivity
import com.dorteza.android.helpers.TypefaceHelper
import com.dorteza.android.helpers.VectorDrawableCompatHelper
import com.prinevo.neutrinosdk.site.data.CountersData
import com.prinevo.neutrinosdk.site.data.UserData

import kotlin.Lazy

import normeto.plus.OwnerDataChangingEvent
import normeto.plus.R
import normeto.plus.eventBusWrapper.EventBusWrapper
import normeto.plus.storage.MemoryCache

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Представление профиля пользователя.
 * Обладает:
 * - аватаром
 * - кнопкой "Обновить профиль"
 * - счетчиками
 * - кнопкой "Свернуть/развернуть подменю"
 */
class ProfileView(private val rootView: View) : ObservingActivity.HostedView() {

    /**
     * Лениво находит view по id и применяет к нему action.
     */
    private fun <T : View> findLazy(
        @IdRes id: Int, action: (View) -> Unit
    ): Lazy<T> = lazy {
        // Casts the found view to T without a type check; action runs once, on the first read of
        // the Lazy and before the view is returned, so each view gets its typeface set at most
        // once.
        val view = rootView.findViewById<View>(id) as T
        action.invoke(view)
        view
    }

    /**
     * Variant with no setup action, used for the avatar.
     */
    private fun <T : View> findLazy(
        @IdRes id: Int
    ) = lazy {
        rootView.findViewById<T>(id)
    }

    private val avatarImageViewLazy = findLazy<ImageView>(R.id.avatarImageView)
    private val toggleSubmenuImageButtonLazy = findLazy<ImageButton>(R.id.toggleSubmenuImageButton) {
        TypefaceHelper.applyTypeface("RobotoTTF/Roboto-Regular.ttf", it)
    }
    fun getRootView() = rootView
    fun getUpdateProfileButton() = updateProfileButton
    /**
     * Looked up when the object is built rather than lazily, so this view must already be in
     * rootView when ProfileView is created.
     */
    private val updateProfileButton = (rootView.findViewById<View>(R.id.updateProfileButton) as Button).apply {
        TypefaceHelper.applyTypeface("RobotoTTF/Roboto-Regular.ttf", this)
    }
    private val followersTextViewLazy = findLazy<TextView>(R.id.followersTextView) {
        TypefaceHelper.applyTypeface("RobotoTTF/Roboto-Medium.ttf", it)
    }
    private val followingTextViewLazy = findLazy<TextView>(R.id.followingTextView) {
        TypefaceHelper.applyTypeface("RobotoTTF/Roboto-Medium.ttf", it)
    }
    private val postsTextViewLazy = findLazy<TextView>(R.id.postsTextView) {
        TypefaceHelper.applyTypeface("RobotoTTF/Roboto-Medium.ttf", it)
    }

    /**
     * Reading any of these getters for the first time triggers the lookup and the typeface setup.
     */
    private val followersTextView get() = followersTextViewLazy.value
    private val followingTextView get() = followingTextViewLazy.value
    private val postsTextView get() = postsTextViewLazy.value
    val avatarImageView get() = avatarImageViewLazy.value
    val toggleSubmenuImageButton get() = toggleSubmenuImageButtonLazy.value


    override fun onStart() {
        super.onStart()
        // Paired with the unregister call in onStop, so events reach this view only while it is
        // started.
        EventBusWrapper.register(this)
        // If no owner data is cached, the views keep what they show; counters are filled only when
        // the cached data carries them.
        MemoryCache.ownerData?.let { updateProfileData(it) }
        MemoryCache.ownerData?.countersData?.let { updateCounters(it) }
    }

    override fun onStop() {
        super.onStop()
        EventBusWrapper.unregister(this)

    }

    fun setToggleSubmenuListener(listener: View.OnClickListener) {
        toggleSubmenuImageButton.setOnClickListener(listener)
    }

    fun setUpdateProfileListener(listener: View.OnClickListener) {
        updateProfileButton.setOnClickListener(listener)
    }


    /**
     * Disables the button while an update runs and onStopUpdating enables it again, so the two
     * calls are expected in pairs.
     */
    fun onStartUpdating() {
        updateProfileButton.isEnabled = false
        updateProfileButton.setText(R.string.updating)
    }

    fun onStopUpdating() {
        updateProfileButton.isEnabled = true
        updateProfileButton.setText(R.string.updateProfile)
    }

    /**
     * The less icon is shown while the submenu is visible and the more icon while it is hidden.
     */
    fun onSubmenuVisible() {
        toggleSubmenuImageButton.setImageResource(R.drawable.ic_expand_less_black_24dp)
    }

    fun onSubmenuInvisible() {
        toggleSubmenuImageButton.setImageResource(R.drawable.ic_expand_more_black_24dp)
    }

    /**
     * Delivered on the main thread, so the view changes below run on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OwnerDataChangingEvent) {
        updateProfileData(event.data)
        updateCounters(event.data.countersData)
    }

    /**
     * Each count is shown as its plain decimal value, so 1500 followers appears as 1500.
     */
    private fun updateCounters(data: CountersData) {
        followersTextView.text = data.followers.toString()
        followingTextView.text = data.following.toString()
        postsTextView.text = data.posts.toString()
    }

    private fun updateProfileData(data: UserData) {
        // A null avatarURL skips loading and leaves whatever image the view already shows.
        data.avatarURL?.let { url ->
            avatarImageView.run {
                // Glide loads the URL into this ImageView, shows the vector placeholder until the
                // image arrives, and crops the loaded image to a circle.
                Glide.with(this)
                        .load(url)
                        .apply(
                                RequestOptions()
                                        .placeholder(
                                                VectorDrawableCompatHelper.get(R.drawable.ic_fill_profile_80dp, theme, true)
                                        )
                                        .circleCrop()
                        ).into(this)
            }
        }
    }

}
