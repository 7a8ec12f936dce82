/*
 * Checked exception that carries AesCrypt's failure message together with the underlying cause.
 */
package utils.crypt;

public class AesException extends Exception {
    public AesException(final String message, final Throwable cause) {
        super(message, cause);
    }
}
