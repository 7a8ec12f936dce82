package normeto.plus.services.foreground

/**
 * Keeps the app in the foreground (ForegroundService's notification) while any caller, named by
 * its tag, asks for it; a duration ends a request by itself.
 */
interface ForegroundServiceConnector {

    fun setForeground(foreground: Foreground)

    sealed class Foreground {
        abstract val tag: String

        data class Enabled(override val tag: String, val duration: ForegroundDuration) : Foreground()

        data class Disabled(override val tag: String) : Foreground()
    }

    sealed class ForegroundDuration {
        data class Seconds(val seconds: Long) : ForegroundDuration()
    }
}
