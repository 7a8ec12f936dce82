package normeto.plus

/**
 * Build-wide settings of the app.
 */
object Properties {
    /** The backend API version: calls go to <backend link>v<BACKEND_VERSION><route>. */
    const val BACKEND_VERSION = 1
}
