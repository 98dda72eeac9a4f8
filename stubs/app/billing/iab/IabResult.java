/*
 * Stand-in for the Play billing service's answers, made by the billing helper stand-in: a store
 * response code (0 is success) and a message.
 */
package app.billing.iab;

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
        return response == 0;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return message + " (store response " + response + ")";
    }
}
