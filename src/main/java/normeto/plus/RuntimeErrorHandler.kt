/*
 * Forwards any throwable to the global client's onError with the code fixed at construction.
 */
package normeto.plus

class RuntimeErrorHandler(private val errorCode : Int) : (Throwable) -> Unit {
    override fun invoke(error: Throwable) = RxClient.global.onError(errorCode, error)
}
