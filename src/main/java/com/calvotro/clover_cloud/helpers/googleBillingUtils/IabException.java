/*
 * Checked exception that carries an IabResult, which getResult hands back. Each constructor ends
 * in the (IabResult, Exception) one, which takes the exception message from the result and keeps
 * the result.
 */
package com.calvotro.clover_cloud.helpers.googleBillingUtils;

public class IabException extends Exception {
    IabResult mResult;

    public IabException(IabResult result) {
        this(result, (Exception)null);
    }

    public IabResult getResult() {
        return this.mResult;
    }

    public IabException(int response, String message) {
        this((new IabResult(response, message)));
    }

    public IabException(IabResult r, Exception cause) {
        // r must not be null, because its message is read here before the field is set.
        super(r.getMessage(), cause);
        this.mResult = r;
    }

    public IabException(int response, String message, Exception cause) {
        this((new IabResult(response, message)), cause);
    }
}
