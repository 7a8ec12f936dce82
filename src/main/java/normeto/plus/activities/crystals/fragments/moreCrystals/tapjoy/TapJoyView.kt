/*
 * Callbacks a TapJoy screen receives: the connection state, the offerwall content state (each with
 * an in-progress value) and the amount of like points earned.
 */
package normeto.plus.activities.crystals.fragments.moreCrystals.tapjoy

interface TapJoyView {
    fun setConnectionStatus(status: ConnectionStatus)
    fun onGottenLikePoints(amount: Int)
    fun setOfferwallContentStatus(status: OfferwallContentStatus)

    enum class ConnectionStatus {
        CONNECTED, DISCONNECTED, IN_PROGRESS
    }

    enum class OfferwallContentStatus {
        AVAILABLE, UNAVAILABLE, IN_PROGRESS
    }
}
