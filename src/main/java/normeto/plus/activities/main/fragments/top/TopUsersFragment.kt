/*
 * Shows a grid of top users under an entry section, with all data and actions going through a
 * TopViewModel taken from the Koin scope "user_scope". createView inflates the layout and builds a
 * ScreenPreloader. onViewCreated wires both section callbacks, the grid, the adapter and
 * pull-to-refresh. onStart starts coroutines that read the view model's channels until ON_STOP,
 * and onResume listens for TOP messages until ON_PAUSE. Dialogs are tracked through weak
 * references so that opening one first closes the others.
 */
package normeto.plus.activities.main.fragments.top

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.ViewAnimator

import androidx.annotation.DrawableRes
import androidx.appcompat.app.AlertDialog
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.dorteza.android.ContextProvider
import com.dorteza.android.helpers.TypefaceHelper
import com.dorteza.android.helpers.VectorDrawableCompatHelper
import com.torbelia.sectionadapter.SectionsAttachedRecyclerViewAdapter

import java.util.Locale

import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.launch

import normeto.plus.R
import normeto.plus.activities.main.fragments.top.adapter.EnterTopSection
import normeto.plus.activities.main.fragments.top.adapter.TopUsersSection
import normeto.plus.activities.main.fragments.top.dialog.buyPlaceInTop.BuyPlaceInTopDialogFragment
import normeto.plus.activities.main.fragments.top.dialog.help.HelpDialog
import normeto.plus.base.Colors
import normeto.plus.base.ScreenPreloader
import normeto.plus.base.fragments.MvpBaseFragment
import normeto.plus.coroutines.MainCoroutineScope
import normeto.plus.coroutines.implementation
import normeto.plus.dialogs.userDetails.UserDetailsDialog
import normeto.plus.listenRichUserMessages
import normeto.plus.messages.MessageScope
import normeto.plus.messages.UserMessagesBus
import normeto.plus.model.LocalizedStrings
import normeto.plus.model.RichUserMessage
import normeto.plus.storage.AppStorage
import normeto.plus.storage.CacheHelper
import normeto.plus.utils.OptionalExecutor

import org.koin.android.ext.android.getKoin
import org.koin.androidx.viewmodel.ViewModelOwner
import org.koin.androidx.viewmodel.scope.getViewModel
import org.koin.core.scope.Scope

import utils.ScreenUtils
import utils.SpannableTools
import utils.WeakReferenceWrapper
import utils.extentions.getPositiveButton

/**
 * The coroutine scope comes from the implementation delegate, and the init block ties it to this
 * fragment's lifecycle, so the launch and cancelOn calls below follow that lifecycle.
 */
class TopUsersFragment : MvpBaseFragment(), MainCoroutineScope by implementation("TopUsersFragment") {
    companion object {
        private const val TAG = "TopUsersFragment"
        /**
         * Passed to ScreenUtils.widthCount in onViewCreated to choose how many grid columns fit on
         * the screen.
         */
        private const val MIN_CARD_VIEW_WIDTH_DPI = 220
    }

    init {
        this.attachCoroutineScopeToLifecycle(this)
    }

    /**
     * Weak references let dismissAllDialogs reach a dialog that is still open without the fragment
     * holding it in memory.
     */
    private val helpDialogReference = WeakReferenceWrapper<HelpDialog>()
    private val buyPlaceInTopDialogReference = WeakReferenceWrapper<BuyPlaceInTopDialogFragment>()
    private val userDetailsDialogReference = WeakReferenceWrapper<UserDetailsDialog>()

    /**
     * Lazy caches whatever the first lookup returns, null included, so a scope created after the
     * first access is not seen by this fragment.
     */
    private val scope: Scope? by lazy { getKoin().getScopeOrNull("user_scope") }
    /**
     * These three force-unwrap scope, so reading them while "user_scope" is absent throws; the
     * lifecycle methods check scope before using them.
     */
    internal val viewModel: TopViewModel by lazy { scope!!.getViewModel<TopViewModel>(owner = { ViewModelOwner.from(this) }) }
    internal val appStorage: AppStorage by lazy { scope!!.get<AppStorage>() }
    internal val userMessagesBus: UserMessagesBus by lazy { scope!!.get<UserMessagesBus>() }

    private lateinit var enterTopSection: EnterTopSection
    private lateinit var usersSection: TopUsersSection

    private var screenPreloader: ScreenPreloader? = null

    override fun createView(): View {
        val root = inflate(R.layout.frag_top)
        val animator = root.findViewById<View>(R.id.viewAnimator) as ViewAnimator
        val preloadProgressView = root.findViewById<View>(R.id.preloadProgressView)
        val preloadContentView = root.findViewById<View>(R.id.preloadContentView)

        // Kept in a nullable field so onViewCreated can initialise it and onDestroyView can
        // release it with the view.
        screenPreloader = ScreenPreloader(animator, preloadProgressView, preloadContentView, this, 600)

        return root
    }

    /**
     * Called before each new dialog opens, so at most one of the three tracked dialogs stays on
     * screen; the two plain dialogs are cancelled and the fragment dialog is dismissed.
     */
    private fun dismissAllDialogs() {
        helpDialogReference.forData(object : WeakReferenceWrapper.Action1<HelpDialog?> {
            override fun onExists(dialog: HelpDialog?) {
                dialog?.cancel()
            }
        })

        userDetailsDialogReference.forData(object : WeakReferenceWrapper.Action1<UserDetailsDialog?> {
            override fun onExists(dialog: UserDetailsDialog?) {
                dialog?.cancel()
            }
        })

        this@TopUsersFragment.buyPlaceInTopDialogReference.forData(object : WeakReferenceWrapper.Action1<BuyPlaceInTopDialogFragment?> {
            override fun onExists(dialog: BuyPlaceInTopDialogFragment?) {
                dialog?.dismiss()
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        screenPreloader?.init()

        val enterTopCallback = object : EnterTopSection.Callback {
            override fun openHelp() {
                this@TopUsersFragment.dismissAllDialogs()
                val helpDialog = HelpDialog()
                helpDialog.show(baseActivity)
                helpDialogReference.setData(helpDialog)
            }

            override fun buyPlaceInTop() {
                // A true result means the profile is private, and then the purchase dialog is
                // replaced by a snackbar asking for a public profile.
                if (!CacheHelper.hasPrivateProfile(true)) {
                    this@TopUsersFragment.dismissAllDialogs()
                    val buyPlaceInTopDialog = BuyPlaceInTopDialogFragment()
                    buyPlaceInTopDialog.show(supportFragmentManager, "enter_top_dialog")
                    buyPlaceInTopDialogReference.setData(buyPlaceInTopDialog)
                } else {
                    showSnackbar(R.string.you_should_have_public_profile)
                }
            }
        }
        this.enterTopSection = EnterTopSection(enterTopCallback)

        val usersCallback = object : TopUsersSection.Callback {
            override fun showDetails(user: ViewTopUser) {
            }

            override fun showSimpleDetails(user: ViewTopUser) {
                // Runs in the fragment's coroutine scope; if no LocalizedStrings are stored, no
                // toast is sent. A user with URL "name" and 40 followers gets the arguments
                // "@name" and "40".
                this@TopUsersFragment.launch {
                    val strings = this@TopUsersFragment.appStorage.get(LocalizedStrings::class.java)
                    if (strings != null) {
                        this@TopUsersFragment.userMessagesBus.send(
                            MessageScope.TOP,
                            RichUserMessage.toast(strings.frg_top_user_already_got_followers_msg("@" + user.data.userURL, user.data.gotFollowers.toString()))
                        )
                    }
                }
            }

            override fun follow(user: ViewTopUser) {
                // Builds a warning dialog whose OK button performs the follow; OptionalExecutor
                // below decides whether it runs.
                val runnable = Runnable {
                    val locale = Locale.getDefault()
                    val lang = locale.language

                    // Russian, Ukrainian and Belarusian locales get the _ru image, and every other
                    // language gets the _en image.
                    val ruUkBeLangs = TextUtils.equals("ru", lang) || TextUtils.equals("uk", lang) || TextUtils.equals("be", lang)

                    @DrawableRes
                    val dialogResId = if (ruUkBeLangs) R.mipmap.top_unfollow_attention_300dp_ru else R.mipmap.top_unfollow_attention_300dp_en

                    val mainMessageLayout = RelativeLayout(getActivity())
                    mainMessageLayout.gravity = Gravity.CENTER
                    mainMessageLayout.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

                    val imageViewLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    imageViewLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP)

                    val imageView = ImageView(getActivity())
                    imageView.setBackgroundColor(Color.parseColor("#ffc689"))
                    imageView.id = R.id.iconImageView
                    imageView.setImageResource(dialogResId)
                    imageView.scaleType = ImageView.ScaleType.CENTER_INSIDE

                    val messageViewLayoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    // The text sits below the image because the image view was given the
                    // iconImageView id above.
                    messageViewLayoutParams.addRule(RelativeLayout.BELOW, R.id.iconImageView)

                    val spannableString = SpannableTools.with(getString(R.string.dlg_unfollow_attention_message))
                        .image("[icon]", VectorDrawableCompatHelper.get(R.drawable.ic_face_black_24dp))
                        .get()

                    val messageTextView = TextView(getActivity())
                    messageTextView.setTextColor(Colors.primaryDark)
                    messageTextView.id = R.id.descriptionTextView
                    messageTextView.setTextSize(16f)
                    messageTextView.setText(spannableString, TextView.BufferType.SPANNABLE)
                    // Converts dp to pixels: at density 2.0 the sides get 32 px and the top (24
                    // dp) gets 48 px.
                    val paddingSide = (16 * ContextProvider.context.resources.displayMetrics.density).toInt()
                    messageTextView.setPadding(paddingSide, (24 * ContextProvider.context.resources.displayMetrics.density).toInt(), paddingSide, 0)

                    mainMessageLayout.addView(imageView, imageViewLayoutParams)
                    mainMessageLayout.addView(messageTextView, messageViewLayoutParams)

                    val builder = AlertDialog.Builder(baseActivity)
                        .setCancelable(false)
                        .setView(mainMessageLayout)
                        .setPositiveButton(R.string.ok, object : DialogInterface.OnClickListener {
                            // The follow starts only after the user confirms; the dialog cannot be
                            // dismissed any other way because setCancelable(false) is set.
                            override fun onClick(d: DialogInterface, which: Int) {
                                d.cancel()
                                d.dismiss()

                                viewModel.follow(getActivity()!!, user)
                            }
                        }).show()

                    // Applied after show(), because an AlertDialog creates its buttons only once
                    // it is shown.
                    TypefaceHelper.applyTypeface("RobotoTTF/Roboto-Regular.ttf", messageTextView)
                    TypefaceHelper.applyTypeface("RobotoTTF/Roboto-Medium.ttf", builder.getPositiveButton())
                }

                // The follow happens either from the dialog's OK button or, when byCount returns
                // false, directly on the next line.
                val have = OptionalExecutor.byCount("attention_" + "top_energy_penalty", 2, runnable)

                if (!have) {
                    viewModel.follow(getActivity()!!, user)
                }
            }
        }

        this.usersSection = TopUsersSection(this.viewContext, usersCallback)

        // Column count follows the screen width, so wider screens show more cards that are each at
        // least MIN_CARD_VIEW_WIDTH_DPI wide.
        this.view!!.findViewById<RecyclerView>(R.id.recycler_view).layoutManager = GridLayoutManager(
            context, ScreenUtils.widthCount(activity!!, MIN_CARD_VIEW_WIDTH_DPI)
        )
        // The entry section comes first, followed by the users list.
        this.view!!.findViewById<RecyclerView>(R.id.recycler_view).adapter = SectionsAttachedRecyclerViewAdapter.wrap(enterTopSection, usersSection)

        this.view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setColorSchemeColors(*Colors.SWIPE_REFRESH)
        // A pull only asks the view model to refresh; the spinner is switched off through the
        // refreshing channel read in onStart.
        this.view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setOnRefreshListener(object : SwipeRefreshLayout.OnRefreshListener {
            override fun onRefresh() {
                viewModel.refresh()
            }
        })
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Nulled after destroy so a later createView builds a fresh preloader for the new view.
        screenPreloader?.destroy()
        screenPreloader = null
    }

    override fun onResume() {
        super.onResume()

        // Skipped when the scope is missing; onScreenResume is paired with onScreenPause in
        // onPause.
        scope?.let { scope ->
            viewModel.onScreenResume()

            // Cancelled on ON_PAUSE, so TOP messages appear in the coordinator layout only while
            // the screen is resumed; each resume starts a new listener.
            launch {
                this@TopUsersFragment.listenRichUserMessages(
                    this@TopUsersFragment.view!!.findViewById<CoordinatorLayout>(R.id.coordinator_layout),
                    scope.get<UserMessagesBus>().receive(this, MessageScope.TOP)
                )
            }.cancelOn(Lifecycle.Event.ON_PAUSE)
        }
    }

    override fun onPause() {
        super.onPause()

        scope?.let { viewModel.onScreenPause() }
    }

    override fun onStart() {
        super.onStart()

        // Each start launches new readers, and the earlier ones are cancelled at ON_STOP, so only
        // one reader per channel runs at a time.
        scope?.let {
            launch {
                // Prices are drained and not used here.
                viewModel.binder.getPricesChannel().consumeEach {
                    // ignore
                }
            }.cancelOn(Lifecycle.Event.ON_STOP)

            launch {
                viewModel.binder.getUsersChannel().consumeEach {
                    // usersSection is set in onViewCreated, which runs before onStart for a new
                    // view, so the lateinit is ready here.
                    usersSection.setItems(it)
                }
            }.cancelOn(Lifecycle.Event.ON_STOP)

            launch {
                // Mirrors the view model's loading state on the pull-to-refresh spinner, which
                // also covers refreshes not started by a pull.
                viewModel.binder.getRefreshingChannel().consumeEach { isRefreshing ->
                    this@TopUsersFragment.view!!.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing = isRefreshing
                }
            }.cancelOn(Lifecycle.Event.ON_STOP)
        }
    }
}
