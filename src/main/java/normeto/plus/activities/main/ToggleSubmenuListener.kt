package normeto.plus.activities.main

import android.view.View
import normeto.plus.activities.main.components.ProfileSubmenu
import normeto.plus.utils.FlagsPreferences

/**
 * The profile's "show/hide submenu" button: the submenu is put under the profile on the first
 * showing, the arrow follows its state, and the choice is kept for the next start.
 */
class ToggleSubmenuListener(private val activity: MainActivity) : View.OnClickListener,
    ProfileSubmenu.ToggleVisibilityCallback {

    override fun onClick(view: View) {
        val submenu = activity.profileSubmenu
        // Left out of the layout at start (the flag was off), it is shown by attaching it.
        if (submenu.rootView.parent == null) onToggle(ProfileSubmenu.VisibilityState.VISIBLE)
        else submenu.toggle(this)
    }

    override fun onToggle(state: ProfileSubmenu.VisibilityState) {
        val isVisible = state == ProfileSubmenu.VisibilityState.VISIBLE
        if (isVisible) {
            activity.attachProfileSubmenu()
            activity.profileView.onSubmenuVisible()
        } else {
            activity.profileView.onSubmenuInvisible()
        }
        FlagsPreferences[FlagsPreferences.IS_SHOW_SUBMENU_SCREEN] = isVisible
    }
}
