package normeto.plus.model

import java.io.Serializable
import org.json.JSONObject

/**
 * The user-facing texts that the server gives in the user's language (the engine's
 * getClientLocalizedMessagesByCurrentLanguage). A text the server did not give is [DEFAULT], which
 * the screens hide ([isDefault]). Templates put their arguments in place of `{name}`.
 */
class LocalizedStrings private constructor(private val strings: Map<String, String>) : Serializable {

    companion object {
        const val DEFAULT = ""

        /**
         * No texts at all: every text is the default.
         */
        @JvmField
        val STUB = LocalizedStrings(emptyMap())

        fun isDefault(text: CharSequence) = text.toString() == DEFAULT

        fun of(json: JSONObject): LocalizedStrings {
            val strings = HashMap<String, String>()
            json.keys().forEach { key -> json.optString(key, null)?.let { strings[key] = it } }
            return LocalizedStrings(strings)
        }
    }

    private fun text(key: String) = strings[key] ?: DEFAULT

    private fun template(key: String, vararg arguments: Pair<String, String>) =
        arguments.fold(text(key)) { text, (name, value) -> text.replace("{$name}", value) }

    val msg_connection_error get() = text("msg_connection_error")
    val msg_smth_went_wrong get() = text("msg_smth_went_wrong")
    val rmsg_need_instagram_app_title get() = text("rmsg_need_instagram_app_title")
    val rmsg_need_instagram_app_message get() = text("rmsg_need_instagram_app_message")
    val rmsg_need_instagram_app_action get() = text("rmsg_need_instagram_app_action")
    val frg_like_tasks_task_search get() = text("frg_like_tasks_task_search")
    val frg_like_tasks_task_confirmation get() = text("frg_like_tasks_task_confirmation")
    val frg_like_tasks_task_not_found_emoji get() = text("frg_like_tasks_task_not_found_emoji")
    val frg_like_tasks_task_not_found_title get() = text("frg_like_tasks_task_not_found_title")
    val frg_like_tasks_task_not_found_message get() = text("frg_like_tasks_task_not_found_message")
    val frg_like_tasks_comforting_reward_emoji get() = text("frg_like_tasks_comforting_reward_emoji")
    val frg_like_tasks_comforting_reward_title get() = text("frg_like_tasks_comforting_reward_title")
    val frg_like_tasks_comforting_reward_message get() = text("frg_like_tasks_comforting_reward_message")
    val frg_like_tasks_limit_emoji get() = text("frg_like_tasks_limit_emoji")
    val msg_low_energy_title get() = text("msg_low_energy_title")
    val msg_low_energy_message get() = text("msg_low_energy_message")
    val msg_low_energy_action_restore_for_free get() = text("msg_low_energy_action_restore_for_free")
    val accountConvertationMessage get() = text("accountConvertationMessage")
    val accountConvertationAction get() = text("accountConvertationAction")
    val accountConvertationURL get() = text("accountConvertationURL")

    fun msg_gotten_crystals(crystals: String) = template("msg_gotten_crystals", "crystals" to crystals)

    fun msg_energy_increased(energy: String, balance: String) =
        template("msg_energy_increased", "energy" to energy, "balance" to balance)

    fun msg_low_energy_action_restore_for_crystals(crystals: String) =
        template("msg_low_energy_action_restore_for_crystals", "crystals" to crystals)

    fun frg_like_tasks_counter(completedTasks: String, maxTasks: String) =
        template("frg_like_tasks_counter", "completedTasks" to completedTasks, "maxTasks" to maxTasks)

    fun frg_like_tasks_crystals_reward_tip(crystals: String) =
        template("frg_like_tasks_crystals_reward_tip", "crystals" to crystals)

    fun frg_like_tasks_energy_reward_tip(energy: String) =
        template("frg_like_tasks_energy_reward_tip", "energy" to energy)

    fun frg_top_user_already_got_followers_msg(user: String, followers: String) =
        template("frg_top_user_already_got_followers_msg", "user" to user, "followers" to followers)
}
