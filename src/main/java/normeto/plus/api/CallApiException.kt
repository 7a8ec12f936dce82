/*
 * Exception for API call failures whose null message becomes an empty string; both factories
 * attach every non-null throwable passed in as suppressed exceptions, with or without a message.
 */
package normeto.plus.api

class CallApiException(message: String? = null) : Exception(message ?: "") {
    companion object {

        @JvmStatic
        fun new(message: String? = null, vararg suppressed: Throwable?): CallApiException {
            val exception = CallApiException(message)

            suppressed
                .filterNotNull()
                .forEach { exception.addSuppressed(it) }

            return exception
        }

        @JvmStatic
        fun new(vararg suppressed: Throwable?): CallApiException {
            val exception = CallApiException()

            suppressed
                .filterNotNull()
                .forEach { exception.addSuppressed(it) }

            return exception
        }
    }
}
