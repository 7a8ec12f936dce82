/*
 * Declares lifecycle hooks for offerwall logic and a call that opens the offerwall.
 */
package normeto.plus.activities.crystals.fragments.moreCrystals.tapjoy

interface TapJoyController {
    fun onCreate()
    fun onStart()
    fun onStop()
    fun onDestroy()

    fun showOfferwall()
}
