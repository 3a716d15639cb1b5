/*
 * Holds one request-parameter string, set through a chainable setter that returns the same
 * instance.
 */
package com.calvotro.clover_cloud.models;

public class CSSignedModel {
    String req_params;

    public String getReq_params() {
        return req_params;
    }

    public CSSignedModel setReq_params(String req_params) {
        this.req_params = req_params;
        return this;
    }
}
