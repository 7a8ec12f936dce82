/*
 * Maps integer error codes to named errors, grouped by range: general codes from -1, API codes
 * from -100 and Instagram codes from -200.
 */
package normeto.plus.backendWrapper

enum class SDKErrors(val code: Int) {
    NONE(Int.MIN_VALUE),

    GENERAL_ERRORS_UNSUPPORTED_API_RESULT_CODE(-1),
    GENERAL_ERRORS_JS_EXCEPTION(-2),

    API_ERRORS_INTERNAL_ERROR(-100),
    API_ERRORS_INVALID_PARAM(-101),
    API_ERRORS_NOT_AUTHENTICATED(-102),
    API_ERRORS_FORBIDDEN(-103),
    API_ERRORS_NOT_FOUND(-104),
    API_ERRORS_RESULT_CODE_NOT_SUPPORTED(-105),
    API_ERRORS_ANY(-199),

    INSTAGRAM_ERRORS_PARSE_ERROR(-200),
    INSTAGRAM_ERRORS_NOT_AUTHENTICATED(-201),
    INSTAGRAM_ERRORS_NO_SUCH_USER(-202),
    INSTAGRAM_ERRORS_NO_SUCH_POST(-203),
    INSTAGRAM_ERRORS_ACTION_NOT_PROCESSED(-204)
    ;

    companion object {
        /**
         * Returns the first entry with a matching code, or NONE when no entry matches.
         */
        fun parse(code: Int): SDKErrors = SDKErrors.values().firstOrNull { it.code == code } ?: NONE
    }
}
