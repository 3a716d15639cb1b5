// Stand-in for the in-app billing result type that CSPayHelper and IabException use (the billing
// service is not rebuilt here): a response code, 0 for success, and a message.
package com.calvotro.clover_cloud.helpers.googleBillingUtils;

public class IabResult {
    /** The response code of a successful billing call. */
    public static final int BILLING_RESPONSE_RESULT_OK = 0;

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
        return response == BILLING_RESPONSE_RESULT_OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return "IabResult: " + message + " (response " + response + ")";
    }
}
