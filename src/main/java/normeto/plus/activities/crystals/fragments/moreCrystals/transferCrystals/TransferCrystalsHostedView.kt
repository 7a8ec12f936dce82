/*
 * Runs the form for sending crystals to another user, with views looked up from rootView during
 * construction. Each press of the transfer button normalizes the typed link and rejects an empty
 * link or the owner's own link. It then checks the amount against
 * ClientAppProperties.minTransferCrystalsValue and the cached likePoints, and only opens
 * TransferCrystalsDialog when every check passes. A failed check stops without a dialog: some show
 * a snackbar, some write a corrected value back into a field, and the rest stop silently. onCreate
 * fills the description text and prefills the amount field with the minimum.
 */
package normeto.plus.activities.crystals.fragments.moreCrystals.transferCrystals

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.dorteza.android.common.fragmetns.ObservingFragment
import com.dorteza.android.helpers.TypefaceHelper
import com.dorteza.android.helpers.VectorDrawableCompatHelper
import com.prinevo.neutrinosdk.site.utils.UserURLUtils

import java.util.Locale

import normeto.plus.R
import normeto.plus.application.AdMobAds
import normeto.plus.application.App
import normeto.plus.storage.ClientAppProperties
import normeto.plus.storage.MemoryCache

import utils.SpannableTools

class TransferCrystalsHostedView(val rootView: View) : ObservingFragment.HostedView() {

    private val userLinkEditText: EditText = find(R.id.userLinkEditText)
    private val crystalsEditText: EditText = find(R.id.crystalsEditText)
    private val transferCrystalsButton: Button = find(R.id.transferCrystalsButton)
    /**
     * Read once at construction and falls back to an empty string when the cache has no owner
     * data, so later cache changes are not picked up.
     */
    private val ownerShortLink: String = MemoryCache.ownerData?.shortLink ?: ""

    init {

        this.transferCrystalsButton.setOnClickListener {

            // The ad is shown on every press, before any input is checked, so rejected attempts
            // also show it.
            AdMobAds.show()

            val shortLinkInputText = this.userLinkEditText.text.toString()
            var shortLink = shortLinkInputText.trim()

            // A leading slash is stripped and the cleaned link is shown before the next attempt
            if (shortLink.length > 1 && shortLink[0] == '/') {
                // For "/abc" this leaves "abc", and the user must press again; a lone "/" fails
                // the length check and goes on to parsing.
                shortLink = shortLink.substring(1, shortLink.length)
                this.userLinkEditText.setText(shortLink)
                return@setOnClickListener
            }

            if (TextUtils.isEmpty(shortLink)) {
                return@setOnClickListener
            }

            // Locale.US keeps lowercasing independent of the device language, for example the
            // Turkish dotted i; the parsed link is written back so the user sees what will be
            // sent.
            shortLink = UserURLUtils.parseShortLink(shortLink).lowercase(Locale.US)
            this.userLinkEditText.setText(shortLink)

            if (TextUtils.isEmpty(shortLink)) {
                return@setOnClickListener
            }

            // Sending to one's own link stops here without any message; the comparison is exact,
            // so it relies on ownerShortLink being in the same normalized form.
            if (shortLink == this.ownerShortLink) {
                return@setOnClickListener
            }

            this.userLinkEditText.setText(shortLink)
            val shortStringCrystalsInputText = (this.crystalsEditText.text.toString())
            val shortStringCrystals = shortStringCrystalsInputText.trim()
            val isStringCrystalsValid = !TextUtils.isEmpty(shortStringCrystals)

            if (!isStringCrystalsValid) {
                return@setOnClickListener
            }

            // Non-numeric text or values outside the Int range stop here with no message.
            val crystals = shortStringCrystals.toIntOrNull() ?: return@setOnClickListener

            val minTransferCrystalsValue = ClientAppProperties.minTransferCrystalsValue
            // Without cached points there is no upper bound, so nothing proceeds.
            val userPoints = MemoryCache.userPoints ?: return@setOnClickListener
            val likePoints = userPoints.likePoints
            // The whole likePoints balance is the upper bound; no fee is taken off in this check.
            val maxCrystalsTransferValue = likePoints

            // With a minimum of 10 and a balance of 5, no amount can pass, so the field shows 10
            // and the snackbar explains why.
            if (minTransferCrystalsValue > maxCrystalsTransferValue) {
                this.crystalsEditText.setText(minTransferCrystalsValue.toString())
                activity.showSnackbar(R.string.notEnoughCrystalsMsg)
                return@setOnClickListener
            }

            // With a minimum of 10 and a balance of 50, typing 3 puts 10 into the field and typing
            // 80 puts 50; the user must then press again to confirm.
            if (crystals < minTransferCrystalsValue) {
                this.crystalsEditText.setText(minTransferCrystalsValue.toString())
                return@setOnClickListener
            }

            if (crystals > maxCrystalsTransferValue) {
                this.crystalsEditText.setText(maxCrystalsTransferValue.toString())
                return@setOnClickListener
            }

            // The transfer is not performed here; the dialog receives the normalized link and the
            // checked amount.
            val pack = TransferCrystalsDialog.Pack(shortLink, crystals)
            val dialog = TransferCrystalsDialog.build(pack)
            dialog.show(fragmentManager, "transfer_crystals_dialog")

        }

        TypefaceHelper.applyTypeface("RobotoTTF/Roboto-Regular.ttf", userLinkEditText, crystalsEditText)
    }

    /**
     * The cast is unchecked, so an id that points at a different view type fails with
     * ClassCastException where the result is used, not inside find.
     */
    @Suppress("UNCHECKED_CAST")
    private fun <T : View> find(id: Int): T = rootView.findViewById<View>(id) as T

    /**
     * Strings and colors come from the application instance, not from an activity.
     */
    private val context: Context
        get() = App.instance

    override fun onCreate() {
        super.onCreate()
        initDescription()
    }

    /**
     * The description resource must contain both the [percent] and [crystals] tokens, because each
     * replace uses the index that indexOf finds.
     */
    private fun initDescription() {
        val description = getString(R.string.transfer_crystals_description)
        // A fee of 5 becomes "5%" drawn in the accent color.
        val percent = ClientAppProperties.crystalsTransferFeePercent.toString() + "%"
        val percentSpannable = SpannableTools.color(percent, getColor(R.color.accent))

        val crystalsValue = ClientAppProperties.minTransferCrystalsValue.toString()
        val crystalsSpannable = SpannableTools.color(crystalsValue, getColor(R.color.accent))

        val crystalsBuilder = SpannableStringBuilder()
        crystalsBuilder.append(crystalsSpannable)
        crystalsBuilder.append(" ")
        val likeSpann = SpannableTools.likeSpannable(
                VectorDrawableCompatHelper.get(R.drawable.ic_crystal_accent_12dp, this.theme))
        crystalsBuilder.append(likeSpann)

        val resultStringBuilder = SpannableStringBuilder(description)

        val percentIndex = resultStringBuilder.indexOf("[percent]")
        resultStringBuilder.replace(percentIndex, percentIndex + "[percent]".length, percentSpannable)

        // The search for [crystals] runs only after the percent replacement, because that
        // replacement shifts the later character indexes.
        val crystalsIndex = resultStringBuilder.indexOf("[crystals]")
        resultStringBuilder.replace(crystalsIndex, crystalsIndex + "[crystals]".length, crystalsBuilder)

        val descriptiveTextView = find<TextView>(R.id.transferCrystalsDescriptionTextView)

        descriptiveTextView.setText(resultStringBuilder, TextView.BufferType.SPANNABLE)

        // Prefilling the amount field with the minimum means an untouched field passes the
        // lower-bound check.
        this.crystalsEditText.setText(ClientAppProperties.minTransferCrystalsValue.toString())
    }

    private fun getString(id: Int): String = context.getString(id)

    private fun getColor(id: Int): Int = ContextCompat.getColor(context, id)

    interface Callback {

        fun transferCrystals(shortLink: String, crystals: Int)

    }
}
