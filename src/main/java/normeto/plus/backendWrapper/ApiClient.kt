package normeto.plus.backendWrapper

import com.quaroria.client.result.JsMethodResult

/**
 * Wraps the raw result; its JSON is only parsed when first read.
 */
fun JsMethodResult.asApiResult() = ApiResult(this)
