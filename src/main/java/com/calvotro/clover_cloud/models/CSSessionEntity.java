package com.calvotro.clover_cloud.models;

/**
 * Web session for the password pages: the _clean_session cookie value and its domain.
 */
public class CSSessionEntity {
    private String m_session;
    private String domain;

    public String getM_session() {
        return m_session;
    }

    public String getDomain() {
        return domain;
    }
}
