// Stand-in for Google Play in-app billing (a store service that is not rebuilt; see README): every
// purchase answers unpaid, and only a test's own call (IabHelper.markPaid) sets the next one paid.
package normeto.plus.activities.purchases.util;

/**
 * The outcome of a billing call: a response code (0 is success) and its message.
 */
public class IabResult {
    private final int response;
    private final String message;

    public IabResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public int getResponse() {
        return response;
    }

    public String getMessage() {
        return message;
    }

    public boolean isSuccess() {
        return response == IabHelper.BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}
