package normeto.plus.activities.main

import android.view.View

/**
 * The profile's "Update profile" button: reloads the owner's data from the site.
 */
class UpdateProfileListener(private val activity: MainActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.loadUserDataPresenter.load()
    }
}
