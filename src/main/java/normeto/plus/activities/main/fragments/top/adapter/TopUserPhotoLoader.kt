/*
 * Loads a user's photo into a circular image view after a delay, and tints a background view and
 * the circle's border with the photo's dominant color. load clears any earlier request, applies a
 * cached or random color at once, and posts a delayed Glide request. When the image arrives,
 * Palette runs on a computation thread, its color is cached by URL and animated in on the main
 * thread. Palette and animation work go into a CompositeSubscription, and the posted runnable is
 * kept in runnableValue, so cancel can stop all pending work.
 */
package normeto.plus.activities.main.fragments.top.adapter

import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.LruCache
import android.view.View
import androidx.palette.graphics.Palette
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import normeto.plus.activities.settings.SettingsManager
import normeto.plus.base.Colors
import rx.Observable
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.functions.Action1
import rx.functions.Func0
import rx.schedulers.Schedulers
import rx.subscriptions.CompositeSubscription
import utils.MaterialColorPalette
import utils.UIThread
import utils.Value

class TopUserPhotoLoader(val imageView: TopUserImageView, val backgroundView: View) {

    companion object {
        private const val CACHE_SIZE = 1000
        /**
         * Shared by every loader instance and keyed by photo URL; LruCache counts entries here, so
         * it holds at most 1000 URL-to-color pairs.
         */
        val COLORS_CACHE: LruCache<String, Int> = LruCache<String, Int>(CACHE_SIZE)
        /**
         * Wait before the Glide request starts, so the request is only made if cancel has not
         * removed the runnable first.
         */
        const val DELAY_MILLIS = 800L
        const val BACKGROUND_ANIM_DURATION = 300L
    }

    private var subscriptions: CompositeSubscription? = null
    private var url: String? = null
    private val runnableValue = Value<Runnable>()
    /**
     * Set true only once the palette result has been applied, not when the image itself appears.
     */
    private var isLoaded = false
    /**
     * True when the color came from COLORS_CACHE, which makes onResourceReady skip palette
     * extraction.
     */
    private var isBackgroundApplied = false
    /**
     * Last color applied; it is the animation's start value and the fallback when the palette
     * finds no dominant swatch.
     */
    private var backgroundColor = Colors.primaryDark

    fun load(url: String) {
        // With photos disabled, only a random color is set; url, flags and any running request are
        // left as they are.
        if (!SettingsManager.isShouldLoadPhotosInTop) {
            setBackgroundColor(MaterialColorPalette.randomColor())
            return
        }

        // Skips a repeat only after the palette step finished; a second call for the same URL
        // while still loading starts over.
        if (isLoaded && url == this.url) return

        this.url = url
        this.isLoaded = false
        this.isBackgroundApplied = false

        // A cached color is shown immediately, so a previously seen photo never flashes a random
        // color first.
        val color = COLORS_CACHE.get(url)
        if (color != null) {
            isBackgroundApplied = true
            setBackgroundColor(color)
        } else {
            setBackgroundColor(MaterialColorPalette.randomColor())
        }

        val subscription = CompositeSubscription()
        subscriptions = subscription

        // Removes the previous image and request, so an old photo is not shown during the delay.
        Glide.with(imageView).clear(imageView)

        val runnable = object : Runnable {
            override fun run() {
                try {
                    // Images are cached on disk but skip the memory cache, and are center-cropped
                    // then cropped to a circle.
                    Glide
                            .with(imageView)
                            .load(url)
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .apply(
                                    RequestOptions()
                                            .diskCacheStrategy(DiskCacheStrategy.ALL)
                                            .skipMemoryCache(true)
                                            .priority(Priority.HIGH)
                                            .centerCrop()
                                            .circleCrop())
                            .listener(object : RequestListener<Drawable> {
                                override fun onLoadFailed(e: GlideException?, model: Any?,
                                                           target: Target<Drawable>?,
                                                           isFirstResource: Boolean): Boolean {
                                    // Returning false lets Glide handle the failure on the target
                                    // as usual.
                                    return false
                                }

                                override fun onResourceReady(resource: Drawable, model: Any,
                                                             target: Target<Drawable>?,
                                                             dataSource: DataSource,
                                                             isFirstResource: Boolean): Boolean {
                                    // The cached color is already on screen, so the palette step
                                    // is skipped.
                                    if (isBackgroundApplied) {
                                        return false
                                    }

                                    setBackgroundColor(backgroundColor)

                                    // Palette extraction runs off the main thread, the result is applied on it
                                    val paletteSubscription = Observable.defer(Func0 {
                                        // Bitmap conversion and palette generation both run here
                                        // on the computation scheduler, off the main thread.
                                        val palette = Palette.from(drawableToBitmap(resource)).generate()
                                        Observable.just(palette)
                                    }).toSingle()
                                            .subscribeOn(Schedulers.computation())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(Action1 {
                                                isLoaded = true

                                                setBackgroundColor(backgroundColor)

                                                val initialColor = backgroundColor
                                                // If the palette has no dominant swatch, the current
                                                // color is returned, so no animation runs.
                                                val targetColor = it.getDominantColor(backgroundColor)

                                                // Later loads of this URL read this color and skip
                                                // Palette.
                                                COLORS_CACHE.put(url, targetColor)

                                                // For example, a cached-color miss that still yields
                                                // the same color as the random start skips
                                                // animating.
                                                if (initialColor != targetColor) {
                                                    val animator = ValueAnimator()

                                                    animator.setIntValues(initialColor, targetColor)
                                                    animator.setEvaluator(ArgbEvaluator())
                                                    animator.setDuration(BACKGROUND_ANIM_DURATION)

                                                    animator.addUpdateListener { animator ->
                                                        val color = animator.getAnimatedValue() as Int
                                                        setBackgroundColor(color)
                                                    }
                                                    animator.start()

                                                    // Wrapping the animator lets cancel stop a color
                                                    // fade midway; it reports unsubscribed once the
                                                    // animator is no longer started.
                                                    subscription.add(object : Subscription {
                                                        override fun isUnsubscribed(): Boolean = !animator.isStarted
                                                        override fun unsubscribe() {
                                                            animator.cancel()
                                                            animator.removeAllListeners()
                                                        }
                                                    })
                                                }
                                            }, Action1<Throwable> {
                                                it.printStackTrace()
                                            })
                                    subscription.add(paletteSubscription)

                                    // Returning false lets Glide place the image into imageView
                                    // with the cross-fade.
                                    return false
                                }
                            }).into(imageView)
                } catch(e: Throwable) {
                    e.printStackTrace()
                }
            }
        }

        UIThread.postDelayed(DELAY_MILLIS, runnable)
        // Kept so cancel can remove the runnable if it has not yet run.
        this.runnableValue.setValue(runnable)
    }

    /**
     * Keeps backgroundColor, the background view and the circle border in step.
     */
    private fun setBackgroundColor(color: Int) {
        backgroundColor = color
        backgroundView.setBackgroundColor(color)
        imageView.setCircleBorderColor(color)
    }

    private fun drawableToBitmap(drawable: Drawable?): Bitmap {
        var bitmap: Bitmap
        // A drawable with no intrinsic size, such as one reporting -1 by -1, gets a 1 by 1 bitmap
        // to draw into.
        if ((drawable?.intrinsicWidth ?: 0) <= 0 || (drawable?.intrinsicHeight ?: 0) <= 0)
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        else
            bitmap = Bitmap.createBitmap(drawable?.intrinsicWidth ?: 0, drawable?.intrinsicHeight
            ?: 0, Bitmap.Config.ARGB_8888)

        // A BitmapDrawable that holds a bitmap returns it directly without drawing.
        if (drawable is BitmapDrawable) {
            if (drawable.getBitmap() != null) {
                return drawable.getBitmap();
            }
        }

        val canvas = Canvas(bitmap);
        // Bounds match the canvas so the drawable fills the whole bitmap.
        drawable?.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable?.draw(canvas);
        return bitmap
    }

    fun cancel() {
        Glide.with(imageView).clear(imageView)
        // The image is cleared, so the next load of the same URL must not be skipped.
        isLoaded = false
        // Stops a pending palette computation and any running color animation.
        subscriptions?.unsubscribe()
        subscriptions?.clear()
        subscriptions = null

        val value = runnableValue.value
        if (value != null) {
            // Removes the delayed request if it has not started yet.
            UIThread.cancel(value)
        }
        runnableValue.setValue(null)
    }
}
