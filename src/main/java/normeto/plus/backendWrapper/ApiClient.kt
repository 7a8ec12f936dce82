package normeto.plus.backendWrapper

import android.content.Context
import com.quaroria.client.result.JsMethodResult
import normeto.plus.model.UserBalance

/**
 * The app's API on the engine script (its answers are wrapped by asApiResult below): each call runs one
 * script function, which talks to the site and the backend, and answers {"resultCode", "data"}
 * with the codes of SDKErrors. The script is the one [Client] loaded from the backend; a failing
 * script answers GENERAL_ERRORS_JS_EXCEPTION. Calls block: run them off the main thread.
 */
class ApiClient(context: Context) {

    /** The client of a user scope: the same engine, for the user whose balance is given. */
    constructor(api: ApiClient, userBalance: UserBalance) : this(api.context)

    private val context: Context = context.applicationContext ?: context

    private fun execute(function: String, vararg args: Any?): JsMethodResult =
            Client.instagramClient.clientEngine.execute(function, *args)

    fun createLikesOrder(postCode: String, likes: Int) = execute("createLikesOrder", postCode, likes)

    fun prepareManualLikeTask() = execute("prepareManualLikeTask")

    /** [taskJson]: the answer of prepareManualLikeTask; [rewardType]: "crystals" or "karma". */
    fun confirmManualLikeTask(taskJson: String, rewardType: String) = execute("confirmManualLikeTask", taskJson, rewardType)

    fun sendCrystals(userURL: String, amount: Int) = execute("sendCrystals", userURL, amount)

    fun getClientLocalizedMessagesByCurrentLanguage() = execute("getClientLocalizedMessagesByCurrentLanguage")

    /** The top list, each user with their follow state on the site, the prices and the balance. */
    fun getTop() = execute("getTop")

    fun enterTop(priceId: Int) = execute("enterTop", priceId)

    /** Follows a top user on the site and has the backend confirm the follow. */
    fun followTopUser(targetUserId: Int, shortLink: String) = execute("followTopUser", targetUserId, shortLink)

    /** The user's top state and balance. */
    fun ping() = execute("ping")
}

/**
 * Wraps the raw result; its JSON is only parsed when first read.
 */
fun JsMethodResult.asApiResult() = ApiResult(this)
