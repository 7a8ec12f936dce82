/*
 * Two callbacks for an item: one when it is shown, one when it is gone.
 */
package normeto.plus.activities.launch.fragments.inviter

interface ViewAnimatorItem {
    fun onShow()
    fun onGone()
}
