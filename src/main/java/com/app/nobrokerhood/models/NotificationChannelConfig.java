/*
 * Holds the display settings of one notification channel: its name, description, image URL and the
 * id of its channel group.
 */
package com.app.nobrokerhood.models;

/** How one notification channel is shown: name, description, image and group. */
public class NotificationChannelConfig {
    private String channelName;
    private String channelDescription;
    private String channelImageUrl;
    /**
     * A primitive, so a missing group id reads as 0.
     */
    private int channelGroupId;

    public String getChannelName() {
        return channelName;
    }

    public String getChannelDescription() {
        return channelDescription;
    }

    public String getChannelImageUrl() {
        return channelImageUrl;
    }

    public int getChannelGroupId() {
        return channelGroupId;
    }
}
