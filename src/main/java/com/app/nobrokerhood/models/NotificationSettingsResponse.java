package com.app.nobrokerhood.models;

import com.app.nobrokerhood.newnobrokerhood.notificationsettings.data.model.NotificationSettings;

/** The backend's answer with the person's notification settings. */
public class NotificationSettingsResponse extends Response {
    private NotificationSettings data;

    /**
     * Carries the settings alongside the sts and msg of Response.
     */
    public NotificationSettings getData() {
        return data;
    }
}
