package com.app.nobrokerhood.newnobrokerhood.notificationsettings.data.model;

import java.util.Map;

/** The signed-in person's notification settings (e.g. "personToPersonCalling"). */
public class NotificationSettings {
    /**
     * Values are untyped Objects; readers must check each one's type.
     */
    private Map<String, Object> notificationSettings;

    public Map<String, Object> getNotificationSettings() {
        return notificationSettings;
    }
}
