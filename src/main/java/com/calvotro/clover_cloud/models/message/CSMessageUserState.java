/*
 * Mutable value handed to a user-state listener to report an alert, a failure text, a success flag
 * or a need to log out. Setters return the same instance so calls can be chained. The no-argument
 * constructor leaves both texts null and both flags false.
 */
package com.calvotro.clover_cloud.models.message;

public class CSMessageUserState {
    private String mAlertText;
    private String mFailText;
    private boolean mIsSuccess;
    private boolean mNeedLogOut;

    public CSMessageUserState() {
    }

    /**
     * Sets success to false explicitly; the alert text stays null and the log-out flag false until
     * they are set.
     */
    public CSMessageUserState(String failText) {
        this.mFailText = failText;
        this.mIsSuccess = false;
    }

    public CSMessageUserState(boolean isSuccess) {
        this.mIsSuccess = isSuccess;
    }

    public String getAlertText() {
        return mAlertText;
    }

    public String getFailText() {
        return mFailText;
    }

    public boolean isNeedLogOut() {
        return mNeedLogOut;
    }

    public boolean isSuccess() {
        return mIsSuccess;
    }

    public CSMessageUserState setAlertText(String alertText) {
        mAlertText = alertText;
        return this;
    }

    public CSMessageUserState setFailText(String failText) {
        mFailText = failText;
        return this;
    }

    public CSMessageUserState setNeedLogOut(boolean needLogOut) {
        mNeedLogOut = needLogOut;
        return this;
    }

    public CSMessageUserState setSuccess(boolean success) {
        mIsSuccess = success;
        return this;
    }
}
