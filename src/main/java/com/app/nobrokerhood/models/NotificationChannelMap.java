/*
 * Maps channel ids to their display settings.
 */
package com.app.nobrokerhood.models;

import java.util.HashMap;
import java.util.Map;

/** The configured notification channels by channel id. */
public class NotificationChannelMap {
    /**
     * Starts as an empty map rather than null.
     */
    private Map<String, NotificationChannelConfig> notificationChannelMap = new HashMap<>();

    public Map<String, NotificationChannelConfig> getNotificationChannelMap() {
        return notificationChannelMap;
    }
}
