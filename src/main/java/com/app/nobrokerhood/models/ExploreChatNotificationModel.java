package com.app.nobrokerhood.models;

import java.io.Serializable;

/** Whom a reply from an explore-chat notification goes to, and on whose behalf it is sent. */
public class ExploreChatNotificationModel implements Serializable {
    /**
     * Both stay null until set; a reply goes to receiver on behalf of onBehalfOf.
     */
    private String receiver;
    private String onBehalfOf;

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getOnBehalfOf() {
        return onBehalfOf;
    }

    public void setOnBehalfOf(String onBehalfOf) {
        this.onBehalfOf = onBehalfOf;
    }
}
