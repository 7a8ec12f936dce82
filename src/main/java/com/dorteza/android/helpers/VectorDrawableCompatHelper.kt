/*
 * Resolves drawable resources against a theme through AppCompat and caches the result per id and
 * theme. The overloads differ only in where the theme comes from: the provider context, an
 * activity, or either fragment type's host activity. Entries are held strongly when useCache is
 * true and weakly otherwise. A weak entry lapses once its drawable is collected and is then
 * reloaded.
 */
package com.dorteza.android.helpers

import android.app.Activity
import android.app.Fragment
import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.view.ContextThemeWrapper
import com.dorteza.android.ContextProvider
import java.lang.ref.WeakReference

object VectorDrawableCompatHelper {

    private val cache = HashMap<Key, Value>()

    private val resources: Resources
        get() = ContextProvider.resources
    private val context: Context
        get() = ContextProvider.context

    operator fun get(@DrawableRes id: Int, useCache: Boolean = true): Drawable {
        return get(id, context.theme, useCache)
    }

    operator fun get(@DrawableRes id: Int, activity: Activity, useCache: Boolean = true): Drawable {
        return get(id, activity.theme, useCache)
    }

    operator fun get(@DrawableRes id: Int, fragment: Fragment, useCache: Boolean = true): Drawable {
        // Throws NullPointerException when the fragment is not attached to an activity.
        return get(id, fragment.activity!!.theme, useCache)
    }

    operator fun get(@DrawableRes id: Int, fragment: androidx.fragment.app.Fragment, useCache: Boolean = true): Drawable {
        return get(id, fragment.activity!!.theme, useCache)
    }

    operator fun get(@DrawableRes id: Int, theme: Resources.Theme, useCache: Boolean = true): Drawable {
        val key = Key(id, theme)
        // A cached hit is returned even when useCache is false; the flag only decides how a newly
        // loaded drawable is held.
        if (cache.containsKey(key))
            // A weak entry whose drawable was collected yields null here, so the code falls
            // through to a fresh load that replaces the entry.
            cache[key]?.get()?.let { return it }

        // Wrapping the provider context in the given theme makes theme attributes used by the
        // drawable resolve against that theme.
        val drawable = AppCompatResources.getDrawable(ContextThemeWrapper(ContextProvider.context, theme), id)
                ?: throw RuntimeException("Drawable not found!")

        if (useCache)
            cache[Key(id, theme)] = StrongValue.create(drawable)
        else
            cache[Key(id, theme)] = WeakValue.create(drawable)
        return drawable
    }

    /**
     * Drops strong and weak entries alike; drawables already handed out stay usable.
     */
    fun clearCache() {
        cache.clear()
    }


    /**
     * As a data class, Key matches entries by the id and the theme's equals, so repeating a lookup
     * with the same id and theme object finds the same entry.
     */
    private data class Key(val id: Int, val theme: Resources.Theme)

    // Cached drawable, held either strongly or weakly
    private interface Value {
        fun get(): Drawable?

    }

    private data class StrongValue private constructor(private val drawable: Drawable) : Value {
        override fun get(): Drawable? {
            return drawable
        }
        companion object {
            fun create(drawable: Drawable): StrongValue {
                return StrongValue(drawable)
            }
        }
    }

    private data class WeakValue private constructor(private val reference: WeakReference<Drawable>) : Value {
        override fun get(): Drawable? {
            return reference.get()
        }
        companion object {
            fun create(drawable: Drawable): WeakValue {
                return WeakValue(WeakReference(drawable))
            }
        }
    }

}
