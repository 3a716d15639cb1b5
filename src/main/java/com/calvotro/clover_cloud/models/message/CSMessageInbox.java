/*
 * Wraps one inbox so it can be posted as an event; the inbox is set in the constructor and only
 * read afterwards.
 */
package com.calvotro.clover_cloud.models.message;

import com.calvotro.clover_cloud.models.CSInboxEntity;

/**
 * Event carrying a loaded inbox.
 */
public class CSMessageInbox {
    private CSInboxEntity mInboxEntity;

    public CSMessageInbox(CSInboxEntity inboxEntity) {
        mInboxEntity = inboxEntity;
    }

    public CSInboxEntity getInboxEntity() {
        return mInboxEntity;
    }
}
