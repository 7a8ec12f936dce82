package normeto.plus.backendWrapper

import org.json.JSONObject
import java.io.Serializable

/**
 * Success always carries data, while Failure may carry none.
 */
sealed class ApiStatus : Serializable {
    data class Success(val data: JSONObject) : ApiStatus()
    data class Failure(val data: JSONObject?) : ApiStatus()
}
