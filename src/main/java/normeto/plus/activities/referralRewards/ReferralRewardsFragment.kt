/*
 * Shows one referral's rewards as a single RecyclerView built from four section adapters: the
 * profile card, a rewards header, the next-reward card and the list of the remaining rewards. The
 * referral comes from the fragment arguments and is used to build the tag and the constructor
 * argument for a global MvpRewardsPresenter. The view callbacks toggle the refresh spinner, show
 * error snackbars, split the rewards list and update the profile counters. Each single-row adapter
 * keeps its own state and calls notifyItemChanged(0), so only its one row rebinds when that state
 * changes.
 */
package normeto.plus.activities.referralRewards

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.arellomobile.mvp.presenter.InjectPresenter
import com.arellomobile.mvp.presenter.PresenterType
import com.arellomobile.mvp.presenter.ProvidePresenter
import com.arellomobile.mvp.presenter.ProvidePresenterTag
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import com.dorteza.android.common.ViewContext
import com.dorteza.android.helpers.VectorDrawableCompatHelper
import com.dorteza.android.views.recyclerView.adapters.section.SectionsAttachedRecyclerViewAdapter
import com.dorteza.android.views.recyclerView.adapters.section.SingleSectionItemAdapter
import com.prinevo.neutrinosdk.server.workers.referral.data.Referral
import com.prinevo.neutrinosdk.server.workers.referral.data.Reward
import com.prinevo.neutrinosdk.server.workers.referral.data.RewardForReferral

import kotlinx.android.synthetic.main.frag_referral_rewards.*

import utils.extentions.ExtentionsJavaUtils
import utils.views.recyclerView.UnicIntGenerator

import normeto.plus.R
import normeto.plus.base.Colors
import normeto.plus.base.ScreenPreloader
import normeto.plus.base.fragments.MvpBaseFragment
import normeto.plus.mvp.CustomMvpStoreManager

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.functions.Func0
import rx.schedulers.Schedulers

class ReferralRewardsFragment : MvpBaseFragment(), MvpRewardsView {

    /**
     * The referral is read lazily, keyed by the Referral class name; arguments!! throws if the
     * fragment was created without arguments.
     */
    private val referral by lazy { arguments!!.getSerializable(Referral::class.java.name) as Referral }
    /**
     * Read once and handed to both NextRewardAdapter and RewardsAdapter, so both compute against
     * the same crystal total.
     */
    private val referralCrystals by lazy { referral.earnedCrystals }

    /**
     * Nullable so onDestroyView can release it; a new one is built in every onViewCreated.
     */
    private var screenPreloader: ScreenPreloader? = null

    @InjectPresenter(type = PresenterType.GLOBAL)
    lateinit var presenter: MvpRewardsPresenter
    @ProvidePresenterTag(presenterClass = MvpRewardsPresenter::class, type = PresenterType.GLOBAL)
    fun providePresenterTag(): String {
        // The tag embeds the referral's string form, so fragments whose referrals print the same
        // share one global presenter, registered with CustomMvpStoreManager under that tag.
        val tag = "mvp_rewards_$referral"
        CustomMvpStoreManager.getInstance().addGlobal(MvpRewardsPresenter::class.java, tag)
        return tag
    }
    @ProvidePresenter(type = PresenterType.GLOBAL)
    fun providePresenter(): MvpRewardsPresenter {
        // The referral is passed into the presenter only when a presenter is created for the tag.
        return MvpRewardsPresenter(referral)
    }

    /**
     * These are assigned in onViewCreated; any callback that touches them earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var profile: ProfileAdapter
    private lateinit var nextReward: NextRewardAdapter
    private lateinit var rewardsDivider: RewardsDividerAdapter
    private lateinit var adapter: RewardsAdapter

    override fun createView(): View {
        return inflate(R.layout.frag_referral_rewards)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        swipeRefreshLayout.setColorSchemeColors(*Colors.SWIPE_REFRESH)
        // Pull-to-refresh asks the presenter to update; the spinner is then driven through
        // setUpdateState.
        swipeRefreshLayout.setOnRefreshListener { presenter.update() }

        profile = ProfileAdapter(this, referral, viewContext)
        profile.enable()
        nextReward = NextRewardAdapter(viewContext, referralCrystals)
        nextReward.enable()
        rewardsDivider = RewardsDividerAdapter(viewContext)
        rewardsDivider.enable()
        adapter = RewardsAdapter(referralCrystals, viewContext)

        // A grid with span count 1 lays the rows out as a plain vertical list.
        recyclerView.layoutManager = GridLayoutManager(context, 1)
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        recyclerView.addItemDecoration(ReferralRewardsDecoration(this))
        // The argument order sets the row order: profile, rewards header, next-reward card, then
        // the remaining rewards.
        recyclerView.adapter = SectionsAttachedRecyclerViewAdapter.wrap(
                profile,
                rewardsDivider,
                nextReward,
                adapter
        )

        screenPreloader = ScreenPreloader(find(R.id.selectActivityPreloadAnimator), find(R.id.selectActivityScrollView), find(R.id.preloadContentView), this, 600L)
        screenPreloader?.init()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The preloader holds views from this layout, so it is destroyed and dropped together with
        // the view.
        screenPreloader?.destroy()
        screenPreloader = null
    }

    // 0 - update in progress, 1 - update finished
    override fun setUpdateState(state: Int) {
        // Only 0 and 1 are accepted; any other state throws UnsupportedOperationException.
        when (state) {
            0 -> {
                swipeRefreshLayout.isRefreshing = true
            }
            1 -> {
                swipeRefreshLayout.isRefreshing = false
            }
            else -> throw UnsupportedOperationException()
        }
    }

    override fun setUpdateError(error: Int) {
        // Error codes 0, 1 and 2 each map to one snackbar message; any other code throws
        // UnsupportedOperationException.
        when (error) {
            0 -> showSnackbar(R.string.backend_error_with_error_code_msg)
            1 -> showSnackbar(R.string.msg_connection_error)
            2 -> showSnackbar(R.string.msg_something_went_wrong)
            else -> throw UnsupportedOperationException()
        }
    }

    override fun setRewards(rewards: List<RewardForReferral>) {
        // defer and just wrap the list in a Single; RewardsSuccessAction runs on a computation
        // thread, and only the splitting below runs on the main thread. The subscription is handed
        // to attachSubscription.
        val subscription = Observable.defer(Func0 { Observable.just(rewards) }).toSingle()
                .subscribeOn(Schedulers.computation())
                .doOnSuccess(RewardsSuccessAction)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Action1 {
                    // The first reward feeds the next-reward card and the rest, from index 1, go
                    // to the list. For 4 rewards, 1 goes to the card, 3 to the list, and the
                    // divider shows (4). With one reward or none, the list is given no rewards.
                    val count = it.size
                    nextReward.reward = it.firstOrNull()?.reward
                    adapter.setRewards(it.drop(1))
                    rewardsDivider.rewardsCount = count
                })
        attachSubscription(subscription)
    }

    override fun setCounters(gottenCrystals: Int, futureCrystals: Int) {
        profile.setCounters(gottenCrystals, futureCrystals)
    }

    /**
     * Single-row section for the referral's profile card. The counters start as NO_VALUE and show
     * "..." until setCounters stores real values.
     */
    class ProfileAdapter(
            val fragment: ReferralRewardsFragment,
            val referral: Referral,
            val core: ViewContext) : SingleSectionItemAdapter<ProfileAdapter.ProfileViewHolder>(UnicIntGenerator.generate().toLong(), UnicIntGenerator.generate()) {

        companion object {
            /**
             * A sentinel meaning "not loaded yet"; a real counter of -1 would also be shown as
             * "...".
             */
            private const val NO_VALUE = -1
        }

        private var gottenCrystals = NO_VALUE
        private var futureCrystals = NO_VALUE

        override fun isTrueViewHolder(holder: RecyclerView.ViewHolder): Boolean = holder is ProfileViewHolder

        override fun create(parent: ViewGroup) = ProfileViewHolder(core, fragment)

        fun setCounters(gottenCrystals: Int, futureCrystals: Int) {
            this.gottenCrystals = gottenCrystals
            this.futureCrystals = futureCrystals
            // Row 0 is the only row in this section, so this rebinds the whole card.
            notifyItemChanged(0)
        }

        override fun onViewRecycled(holder: ProfileViewHolder) {
            super.onViewRecycled(holder)
            // Clears any pending avatar load, so a recycled holder does not later receive this
            // referral's image.
            holder.recycle()
        }

        override fun bind(holder: ProfileViewHolder) {
            super.bind(holder)
            // Every bind rewrites both the static referral fields and the current counters, so a
            // rebind from setCounters also refreshes the name and avatar.
            holder.fill(referral)
            holder.setCounters(gottenCrystals, futureCrystals)
        }

        class ProfileViewHolder(val core: ViewContext, val fragment: ReferralRewardsFragment)
            : RecyclerView.ViewHolder(core.viewInflater.inflate(R.layout.view_item_referral_profile)) {

            /**
             * The views are looked up lazily on first use and then cached for the life of the
             * holder.
             */
            private val avatarImageView by lazy { itemView.findViewById<ImageView>(R.id.avatarImageView) }
            private val nameTextView by lazy { itemView.findViewById<TextView>(R.id.nameTextView) }
            private val shortLinkTextView by lazy { itemView.findViewById<TextView>(R.id.shortLinkTextView) }
            private val crystalsTextView by lazy { itemView.findViewById<TextView>(R.id.crystalsTextView) }
            private val gottenCrystalsTextView by lazy { itemView.findViewById<TextView>(R.id.gottenCrystalsTextView) }
            private val futureCrystalsTextView by lazy { itemView.findViewById<TextView>(R.id.futureCrystalsTextView) }

            fun fill(referral: Referral) {

                // A null userName and the literal text "null" both fall back to showing userURL as
                // the name.
                when (referral.userName) {

                    null -> {
                        // Set URL here
                        nameTextView.text = referral.userURL
                    }
                    "null" -> {
                        // Set URL here
                        nameTextView.text = referral.userURL
                    }
                    else -> {
                        // Set name here
                        nameTextView.text = referral.userName
                    }
                }
                // Set URL here
                shortLinkTextView.text = "@${referral.userURL}"
                crystalsTextView.text = referral.earnedCrystals.toString()

                // Clearing first cancels the earlier request when the holder is bound again,
                // before the new circle-cropped load starts.
                Glide.with(avatarImageView).clear(avatarImageView)
                Glide.with(avatarImageView).load(referral.avatarURL)
                        .apply(RequestOptions()
                                .circleCrop()
                                .placeholder(R.mipmap.placeholder_avatar_circle_80dp)
                                .diskCacheStrategy(DiskCacheStrategy.ALL))
                        .into(avatarImageView)
            }

            fun setCounters(gottenCrystals: Int, futureCrystals: Int) {
                if (gottenCrystals == NO_VALUE) gottenCrystalsTextView.text = "..."
                else gottenCrystalsTextView.text = gottenCrystals.toString()
                if (futureCrystals == NO_VALUE) futureCrystalsTextView.text = "..."
                else futureCrystalsTextView.text = futureCrystals.toString()
            }

            fun recycle() {
                Glide.with(avatarImageView).clear(avatarImageView)
            }

        }

    }

    /**
     * Single-row section for the card of the first upcoming reward. Until reward is set, bind
     * leaves the row as inflated from the layout.
     */
    class NextRewardAdapter(val core: ViewContext, private val referralCrystals: Int)
        : SingleSectionItemAdapter<NextRewardAdapter.ViewHolder>(UnicIntGenerator.generate().toLong(), UnicIntGenerator.generate()) {

        var reward: Reward? = null
            set(value) {
                field = value
                notifyItemChanged(0)
            }

        override fun isTrueViewHolder(holder: RecyclerView.ViewHolder): Boolean = holder is ViewHolder

        override fun create(parent: ViewGroup) = ViewHolder(core)

        override fun bind(holder: ViewHolder) {
            super.bind(holder)
            // The property is copied into a local val so the null check smart-casts; reward is a
            // mutable property with a custom setter.
            val reward = reward
            if (reward != null) holder.fill(reward, referralCrystals)
        }

        class ViewHolder(val core: ViewContext)
            : RecyclerView.ViewHolder(core.viewInflater.inflate(R.layout.view_item_next_reward)) {

            private val rewardCrystalsTextView by lazy { itemView.findViewById<TextView>(R.id.rewardCrystalsTextView) }
            private val rewardPercentTextView by lazy { itemView.findViewById<TextView>(R.id.rewardPercentTextView) }
            private val rewardEnergyTextView by lazy { itemView.findViewById<TextView>(R.id.rewardEnergyTextView) }

            init {
                // The icons are placed in the right-hand slot, after the text.
                rewardCrystalsTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        VectorDrawableCompatHelper.get(R.drawable.ic_crystal_primary_24dp), null)
                rewardEnergyTextView.setCompoundDrawablesWithIntrinsicBounds(null, null,
                        VectorDrawableCompatHelper.get(R.drawable.ic_energy_primary_24dp), null)
            }

            fun fill(reward: Reward, referralCrystals: Int) {

                rewardCrystalsTextView.text = reward.crystalsRewardForInviter.toString()
                // The percent is referralCrystals over needReferralCrystals, clamped to 0..100.
                // For example, 30 of 120 gives 25%; 300 of 120 gives 250, which is shown as 100%;
                // a need of 0 skips the division and shows 100%.
                val percent = if (reward.needReferralCrystals == 0) 100 else {
                    val value = (referralCrystals.toFloat() / reward.needReferralCrystals.toFloat() * 100f).toInt()
                    if (value > 100) 100 else if (value < 0) 0 else value
                }
                rewardPercentTextView.text = "$percent%"
                // The energy reward is shown as a whole number through toInt().
                rewardEnergyTextView.text = reward.energyRewardForInviter.toInt().toString()
            }

        }

    }

    /**
     * Single-row header above the reward cards. It shows the total reward count in its title and
     * shows an empty placeholder when the count is 0.
     */
    class RewardsDividerAdapter(val core: ViewContext) : SingleSectionItemAdapter<RewardsDividerAdapter.ViewHolder>(UnicIntGenerator.generate().toLong(), UnicIntGenerator.generate()) {

        /**
         * Starts at 0, so before the first setRewards the header reads "(0)" and shows the empty
         * placeholder.
         */
        var rewardsCount: Int = 0
            set(value) {
                field = value
                notifyItemChanged(0)
            }

        override fun isTrueViewHolder(holder: RecyclerView.ViewHolder): Boolean = holder is ViewHolder

        override fun create(parent: ViewGroup) = ViewHolder(core)

        override fun bind(holder: ViewHolder) {
            super.bind(holder)
            holder.fill(rewardsCount)
        }

        class ViewHolder(val core: ViewContext) : RecyclerView.ViewHolder(core.viewInflater.inflate(R.layout.view_item_header)) {

            private val titleTextView by lazy { itemView.findViewById<TextView>(R.id.titleTextView) }
            private val emptyPlaceholderTextView by lazy { itemView.findViewById<TextView>(R.id.emptyPlaceholderTextView) }

            init {
                // The help button may be absent from the header layout
                try {
                    // If the button is absent, findViewById returns null and the exception thrown
                    // here is swallowed, so the header works with or without it.
                    itemView.findViewById<ImageButton>(R.id.helpImageButton).visibility = View.GONE
                } catch (th: Throwable) {
                }
                // The placeholder text is set once per holder; fill only toggles whether it is
                // visible.
                emptyPlaceholderTextView.setText(R.string.sc_referral_rewards_rewards_empty_title)
            }

            fun fill(count: Int) {
                // The count is passed to the title string as "(count)", for example "(4)".
                titleTextView.text = ExtentionsJavaUtils.getString(itemView.context, R.string.sc_referral_rewards_rewards_title, "($count)")
                // The placeholder appears only when there are no rewards at all. With exactly one
                // reward the list below is empty, but the count is 1, so the placeholder stays
                // hidden.
                if (count == 0) emptyPlaceholderTextView.visibility = View.VISIBLE else emptyPlaceholderTextView.visibility = View.GONE
            }

        }

    }

}
