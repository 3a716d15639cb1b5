/*
 * Request body holding the payment id, order token and device id, all set once in the constructor,
 * with no getters.
 */
package com.calvotro.clover_cloud.models;

/**
 * Body of POST users/mark_paid.
 */
public class CSMarkPaidRequest {
    private String payment_id;
    private String order_token;
    private String device_id;

    public CSMarkPaidRequest(String paymentId, String orderToken, String deviceId) {
        this.payment_id = paymentId;
        this.order_token = orderToken;
        this.device_id = deviceId;
    }
}
