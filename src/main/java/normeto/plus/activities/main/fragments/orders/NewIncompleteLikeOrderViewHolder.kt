/*
 * Binds one like order to a list row by reloading the post image, then writing either a warning or
 * a two-line like count, and finally setting a progress ring. The image is the real photo or only
 * the placeholder, depending on a settings flag read from the base holder. The order is stored by
 * the base class's fill before update runs, and the image click handlers read that stored order,
 * so clicks before the first fill do nothing. Subclasses supply the newOrder and open actions.
 */
package normeto.plus.activities.main.fragments.orders

import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.dorteza.android.common.ViewContext
import com.dorteza.android.helpers.TypefaceHelper
import com.dorteza.android.helpers.VectorDrawableCompatHelper
import com.prinevo.neutrinosdk.server.workers.likes.data.LikeOrder

import java.util.Locale

import normeto.plus.R
import normeto.plus.base.Colors
import normeto.plus.storage.ClientAppProperties

import utils.SpannableTools
import utils.extentions.findLazy
import utils.views.SimpleProgressRing

abstract class NewIncompleteLikeOrderViewHolder(
        val core: ViewContext,
        view: View
) : NewLikeOrderViewHolder(
        view
) {
    /**
     * Resolved from itemView on each access rather than kept, so it always matches the view's
     * current context.
     */
    private val context get() = itemView.context

    /**
     * Looked up eagerly because init attaches listeners to it, while the lazy views below resolve
     * on first update.
     */
    private val postImageView: ImageView = itemView.findViewById(R.id.postImageView)
    private val likesTextView: TextView by findLazy(R.id.likesTextView)
    private val progressRing: SimpleProgressRing by findLazy(R.id.progressRing)

    /**
     * Lowercased with Locale.US so the result does not vary with the device's default locale.
     */
    private val prefix by lazy { context.getString(R.string.out_of).toLowerCase(Locale.US) }

    override fun update(order: LikeOrder) {
        //cleaning
        Glide.with(postImageView).clear(postImageView)

        //photo
        with(Glide.with(postImageView)) {
            // When photo loading is off, only the placeholder drawable is loaded, with no network
            // request for the bid's URL.
            if (isShouldLoadPhotos) {
                // thumbnail(0.5f) shows a half-resolution version first, and the placeholder
                // covers the gap until then.
                load(order.likeBid.displayURL)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .placeholder(R.drawable.light_placeholder)
                                .centerCrop()
                        )
                        .thumbnail(0.5f)
                        .into(postImageView)
            } else {
                load(R.drawable.light_placeholder)
                        .transition(DrawableTransitionOptions.withCrossFade())
                        .apply(RequestOptions()
                                .diskCacheStrategy(DiskCacheStrategy.ALL)
                                .centerCrop()
                        )
                        .into(postImageView)
            }
        }

        //text
        if (order.complainsCount >= ClientAppProperties.maxComplainsForOrder) {
            // Reached when complaints meet or exceed the limit, e.g. limit 3 with 3 complaints,
            // and the counts are replaced by an icon above a title scaled to 0.6.
            val d = VectorDrawableCompatHelper.get(R.drawable.ic_attantion_white_56dp, core.theme)
            likesTextView.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null)
            likesTextView.setText(SpannableTools.with(context.getString(R.string.invalid_like_order_post_title))
                    .scale(0.6f)
                    .get(), TextView.BufferType.SPANNABLE)
        } else
            with(SpannableStringBuilder()) {
                // E.g. gotLikes 40 and needLikes 100 give "40" on the first line and the prefix
                // plus "100", smaller and dimmer, on the second.
                val counter = applyCounterStyle(order.gotLikes.toString())
                val tail = applyTailStyle("$prefix ${order.likeBid.needLikes}")
                val text = append(counter)
                        .append("\n")
                        .append(tail)
                // Clears any warning icon left by a previous order bound to this recycled row.
                likesTextView.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                likesTextView.setText(text, TextView.BufferType.SPANNABLE)
            }

        //progress
        with(progressRing) {
            // Set in both text branches, so the ring shows gotLikes out of needLikes even for the
            // warning case.
            maxProgress = order.likeBid.needLikes
            progress = order.gotLikes
        }
    }

    private fun applyCounterStyle(s: String): Spannable {
        return SpannableTools.with(s)
                .typeface(TypefaceHelper.getTypeface("RobotoTTF/Roboto-Medium.ttf"))
                .color(Colors.getColor(R.color.white))
                .get() as Spannable
    }

    /**
     * Light weight, translucent white and a 0.6 scale keep the "out of" line visually below the
     * counter.
     */
    private fun applyTailStyle(s: String): Spannable {
        return SpannableTools.with(s)
                .typeface(TypefaceHelper.getTypeface("RobotoTTF/Roboto-Light.ttf"))
                .color(Colors.getColor(R.color.white_transparent_75))
                .scale(0.6f)
                .get() as Spannable
    }

    init {
        with(postImageView) {
            // Returning true consumes the long press, so the plain click listener does not also
            // fire.
            setOnLongClickListener {
                order?.also { open(adapterPosition, it) }
                true
            }
            // adapterPosition and order are read when clicked, not when bound, so they reflect the
            // latest fill.
            setOnClickListener { order?.also { newOrder(adapterPosition, it) } }
        }
    }
}
