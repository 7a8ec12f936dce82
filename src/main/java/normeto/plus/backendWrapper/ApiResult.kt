package normeto.plus.backendWrapper

import com.quaroria.client.result.JsMethodResult
import org.json.JSONObject

data class ApiResult(
        val jsMethodResult: JsMethodResult
) {
    companion object {
        const val TAG = "ApiResult"
        const val KEY_RESULT_CODE = "resultCode"
        const val KEY_DATA = "data"
    }

    val json by lazy { JSONObject(jsMethodResult.jsonString) }
    val resultCode by lazy { json.getInt(KEY_RESULT_CODE) }
    /**
     * Any nonzero resultCode is a failure. There, a missing data object gives Failure(null), but
     * on success it throws.
     */
    val status by lazy {
        if (resultCode == 0)
            ApiStatus.Success(json.getJSONObject(KEY_DATA))
        else try {
            ApiStatus.Failure(json.getJSONObject(KEY_DATA))
        } catch (throwable: Throwable) {
            ApiStatus.Failure(null)
        }
    }
    /**
     * Check this before reading dataJson, which throws when data is absent or null.
     */
    val hasData by lazy { json.has(KEY_DATA) && !json.isNull(KEY_DATA) }
    val dataJson by lazy { json.getJSONObject(KEY_DATA) }

}
