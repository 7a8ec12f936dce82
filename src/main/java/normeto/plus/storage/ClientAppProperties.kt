/*
 * Reads typed client settings from the properties container that MemoryCache holds, with a fixed
 * key and fallback default for each setting. Each getter goes back to the container on every
 * access, so values always follow whatever container MemoryCache currently has; nothing is cached
 * here beyond the constant keys and defaults. Most getters hand the raw value to
 * JSONPropertiesTools, so an absent or unparseable value yields the default. A few getters do
 * their own parsing instead: the authentication links and cookies are parsed as JSON, and the test
 * devices are split as a comma list.
 */
package normeto.plus.storage

import android.text.TextUtils

import com.prinevo.neutrinosdk.server.workers.common.data.ClientAppPropertiesContainer

import java.util.concurrent.TimeUnit

import net.minidev.json.JSONArray
import net.minidev.json.JSONObject
import net.minidev.json.JSONValue

object ClientAppProperties{

    private val KEY_IS_ENABLED_POST_TOOLS = "is_enabled_post_tools"
    private val KEY_ORDER_SIZE_LIMITS = "order_size_limits"
    private val KEY_LIKE_ORDER_COEFFICIENT = "like_order_coefficient"
    private val KEY_ADS_FREQUENCY = "ads_frequency"
    private val DEFAULT_ADS_FREQUENCY = 6
    private val KEY_MAX_COMPLAINS_FOR_ORDER = "max_complains_for_order"
    private val DEFAULT_MAX_COMPLAINS_FOR_ORDER = 25
    private val KEY_TOP_PENALTY_VALUE = "top_penalty_value"
    private val DEFAULT_TOP_PENALTY_VALUE = 3
    private val DEFAULT_MIN_ORDER_VALUE = 4
    private val DEFAULT_MAX_ORDER_VALUE = 10000
    private val DEFAULT_LIKE_ORDER_COEFFICIENT = 4

    private val KEY_WEB_VIEW_AUTHENTICATION_LINKS = "web_view_authentication_links"

    private val KEY_CRYSTALS_TRANSFER_FEE_PERCENT = "points_transfer_fee_percent_for_new_app"
    private val DEFAULT_CRYSTALS_TRANSFER_FEE_PERCENT = 51
    private val KEY_MIN_TRANSFER_CRYSTALS_VALUE = "min_transfer_points_value"
    private val DEFAULT_MIN_TRANSFER_CRYSTALS_VALUE = 101

    private val KEY_HIDE_TOP_STATISTICS_BUTTON = "hide_top_statistics_button"

    private val KEY_WEB_VIEW_USER_AGENT = "web_view_useragent"
    private val KEY_ENERGY_LEVELS_URL = "energy_levels_html_url"
    private val KEY_TAPJOY_APP_ID = "tapjoy_app_id"

    private val KEY_AD_COLONY_APP_Id = "ad_colony_app_id"
    private val KEY_AD_COLONY_ZONE_ID = "ad_colony_zone_id"
    private val KEY_AD_COLONY_AMOUNT_OF_REWARD_CRYSTALS = "ad_colony_amount_of_reward_crystals"

    private val KEY_WEB_VIEW_AUTHENTICATION_COOKIES = "web_view_authentication_cookies"
    private val DEFAULT_WEB_VIEW_USER_AGENT = "Mozilla/5.0 (Windows NT 6.1) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/33.0."
    private val DEFAULT_ENERGY_LEVELS_URL = "about:blank"

    private val KEY_TEST_DEVICES = "test_devices"

    private val KEY_USE_WEB_VIEW_ENERGY_SCREEN = "use_web_view_energy_screen"

    private val DEFAULT_STRING_VALUE = "none"

    private val DEFAULT_USE_WEB_VIEW_SCREEN = false

    private val KEY_TOP_SUBSCRIBE_TIMEOUT = "top_subscribe_timeout_millis"
    private val DEFAULT_TOP_SUBSCRIBE_TIMEOUT = 0L
    private val KEY_TOP_UNSUBSCRIBE_TIMEOUT = "top_unsubscribe_timeout_millis"
    private val DEFAULT_TOP_UNSUBSCRIBE_TIMEOUT = 0L

    /**
     * The stored text must be a JSON object with string startURL and finishURL fields. Otherwise
     * the !! on the cast result, or the casts inside WebViewAuthenticationLinks, throw instead of
     * yielding a default.
     */
    val webViewAuthenticationLinks: WebViewAuthenticationLinks
        get() {
            val raw = container.get(KEY_WEB_VIEW_AUTHENTICATION_LINKS)?.trim()
            println("obj: $raw")
            val obj = JSONValue.parse(raw)

            val jsonObj = obj as? JSONObject
            println("json: $jsonObj")
            return WebViewAuthenticationLinks(jsonObj!!)
        }

    /**
     * Boolean.parseBoolean gives true only for the text "true" in any letter case. It gives false
     * for an absent key or any other text.
     */
    val isEnabledPostTools: Boolean
        get() {
            try {
                val get = container.get(KEY_IS_ENABLED_POST_TOOLS)
                return java.lang.Boolean.parseBoolean(get)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            return false
        }
    val detect_unfollowers_emmit_timeout_millis: Long
        get() = JSONPropertiesTools.extractLong(container.get("detect_unfollowers_emmit_timeout_millis"), 2000)

    val detect_unfollowers_retry_timeout_millis: Long
        get() = JSONPropertiesTools.extractLong(container.get("detect_unfollowers_retry_timeout_millis"), 3_000)

    val detect_unfollowers_retry_count: Int
        get() = JSONPropertiesTools.extractInt(container.get("detect_unfollowers_retry_count"), 10)

    /**
     * The default is four hours in seconds, that is 4 × 3600 = 14400.
     */
    val detect_unfollowers_available_timeout_seconds: Long
        get() = JSONPropertiesTools.extractLong(container.get("detect_unfollowers_available_timeout_seconds"), TimeUnit.HOURS.toSeconds(4L))

    val adsFrequency: Int
        get() = JSONPropertiesTools.extractInt(container.get(KEY_ADS_FREQUENCY), DEFAULT_ADS_FREQUENCY)

    /**
     * The fallback true applies only when the key is absent. A present value that is not "true"
     * gives false.
     */
    val hideTopStatisticsButton: Boolean
        get() = JSONPropertiesTools.extractBoolean(container.get(KEY_HIDE_TOP_STATISTICS_BUTTON), true)

    val useWebViewEnergyScreen: Boolean
        get() = JSONPropertiesTools.extractBoolean(container.get(KEY_USE_WEB_VIEW_ENERGY_SCREEN), DEFAULT_USE_WEB_VIEW_SCREEN)

    val topSubscribeTimeoutMillis: Long
        get() = JSONPropertiesTools.extractLong(container.get(KEY_TOP_SUBSCRIBE_TIMEOUT), DEFAULT_TOP_SUBSCRIBE_TIMEOUT)

    val topUnsubscribeTimeoutMillis: Long
        get() = JSONPropertiesTools.extractLong(container.get(KEY_TOP_UNSUBSCRIBE_TIMEOUT), DEFAULT_TOP_UNSUBSCRIBE_TIMEOUT)

    val maxComplainsForOrder: Int
        get() = JSONPropertiesTools.extractInt(container.get(KEY_MAX_COMPLAINS_FOR_ORDER), DEFAULT_MAX_COMPLAINS_FOR_ORDER)

    val crystalsTransferFeePercent: Int
        get() = JSONPropertiesTools.extractInt(container.get(KEY_CRYSTALS_TRANSFER_FEE_PERCENT), DEFAULT_CRYSTALS_TRANSFER_FEE_PERCENT)

    val minTransferCrystalsValue: Int
        get() = JSONPropertiesTools.extractInt(container.get(KEY_MIN_TRANSFER_CRYSTALS_VALUE), DEFAULT_MIN_TRANSFER_CRYSTALS_VALUE)

    val topPenaltyValue: Int
        get() = JSONPropertiesTools.extractInt(container.get(KEY_TOP_PENALTY_VALUE), DEFAULT_TOP_PENALTY_VALUE)

    /**
     * Both limits come from the one JSON object stored under order_size_limits. For example,
     * {"min":5,"max":500} gives 5 here and 500 for the max; a missing key or field gives 4 and
     * 10000.
     */
    val minLikeOrderValue: Int
        get() = JSONPropertiesTools.extractJsonInt(container.get(KEY_ORDER_SIZE_LIMITS), "min", DEFAULT_MIN_ORDER_VALUE)

    val maxLikeOrderValue: Int
        get() = JSONPropertiesTools.extractJsonInt(container.get(KEY_ORDER_SIZE_LIMITS), "max", DEFAULT_MAX_ORDER_VALUE)

    val likeOrderCoefficient: Int
        get() = JSONPropertiesTools.extractInt(container.get(KEY_LIKE_ORDER_COEFFICIENT), DEFAULT_LIKE_ORDER_COEFFICIENT)

    /**
     * extractString returns any present value unchanged, even blank text. The default applies only
     * when the key is absent.
     */
    val webViewUserAgent: String
        get() = JSONPropertiesTools.extractString(container.get(KEY_WEB_VIEW_USER_AGENT), DEFAULT_WEB_VIEW_USER_AGENT)

    val energyLevelsHtmlUrl: String
        get() = JSONPropertiesTools.extractString(container.get(KEY_ENERGY_LEVELS_URL), DEFAULT_ENERGY_LEVELS_URL)

    /**
     * An absent id comes back as the literal text "none", not null.
     */
    val tapJoyAppId: String
        get() = JSONPropertiesTools.extractString(container.get(KEY_TAPJOY_APP_ID), DEFAULT_STRING_VALUE)

    val adColonyAppId: String
        get() = JSONPropertiesTools.extractString(container.get(KEY_AD_COLONY_APP_Id), DEFAULT_STRING_VALUE)

    val adColonyZoneId: String
        get() = JSONPropertiesTools.extractString(container.get(KEY_AD_COLONY_ZONE_ID), DEFAULT_STRING_VALUE)

    /**
     * The reward count is 0 when the key is absent or its text is not an integer.
     */
    val adColonyAmountOfRewardCrystals: Int
        get() = JSONPropertiesTools.extractInt(container.get(KEY_AD_COLONY_AMOUNT_OF_REWARD_CRYSTALS), 0)

    /**
     * Spaces are stripped and the text is split on commas, with duplicates merged by the set. For
     * example, "a, b,a" gives {"a","b"}, and "a,,b" also yields an empty-string entry.
     */
    val testDevicesSet: Set<String>
        get() {
            val get = container.get(KEY_TEST_DEVICES)?.trim() ?: ""
            if (TextUtils.isEmpty(get))
                return HashSet()
            val list = get.replace(" ", "").split(",")
            if (list.isNotEmpty()) {
                val resultSet = HashSet<String>()
                resultSet.addAll(list)
                return resultSet
            } else return HashSet()
        }

    /**
     * Expects a JSON object whose values are either one string or an array of strings. For
     * example, {"k":"x","m":["y",1,"z"]} gives k→[x] and m→[y,z]. Unparseable or non-object text
     * gives an empty map.
     */
    val webViewAuthenticationCookies: Map<String, List<String>>
        get() {
            val result = HashMap<String, List<String>>()
            val obj = JSONValue.parse(container.get(KEY_WEB_VIEW_AUTHENTICATION_COOKIES))
            if (obj != null) {
                if (obj !is JSONObject)
                    return result
                for ((key, value) in obj) {
                    if (value != null) {
                        val list = ArrayList<String>()
                        if (value is String) {
                            list.add(value)
                        } else if (value is JSONArray) {
                            for (o in value) {
                                if (o is String) list.add(o)
                            }
                        } else continue
                        result[key] = list
                    }
                }
            }
            return result
        }

    /**
     * Resolved through MemoryCache on every read, so replacing the cached container changes all
     * getters at once.
     */
    val container: ClientAppPropertiesContainer
        get() = MemoryCache.clientAppProperties

    class WebViewAuthenticationLinks(obj: JSONObject) {
        /**
         * Both fields are read once, at construction. A missing or non-string entry makes the cast
         * throw.
         */
        val START_URL: String = obj["startURL"] as String
        val FINISH_URL: String = obj["finishURL"] as String

        override fun toString(): String {
            return "WebViewAuthenticationLinks(START_URL='$START_URL', FINISH_URL='$FINISH_URL')"
        }
    }
}
