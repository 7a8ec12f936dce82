package normeto.plus.backendWrapper

/**
 * These string values are lookup keys; changing one changes which property group is read.
 */
internal object ClientAppPropertiesGroupTitles {

    const val ADS = "ads"
    const val AUTHENTICATION_WEB_VIEW = "web_view_authentication"
    const val CORE = "core"

}
