/*
 * Cicerone screen base; subclasses override a hook to supply an AndroidX fragment or an activity
 * intent, each null by default.
 */
package normeto.plus.rebirth.navigation

import android.content.Context
import android.content.Intent

import androidx.fragment.app.Fragment

import ru.terrakok.cicerone.Screen

abstract class AndroidxAppScreen : Screen() {

    open fun getFragment(): Fragment? {
        return null
    }

    open fun getActivityIntent(context: Context): Intent? {
        return null
    }
}
