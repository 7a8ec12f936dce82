package normeto.plus.backendWrapper

/**
 * Carries the whole failed result so catchers can read its resultCode and data.
 */
data class FailureApiResultException(val result: ApiResult) : Exception()
