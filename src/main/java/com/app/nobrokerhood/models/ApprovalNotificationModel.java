/*
 * Records one shown approval notification: the profile, a tracking identifier, the notification id
 * and the profile and visit data kept as a JSON string. It has only setters and is Serializable,
 * so it can be stored or passed as one object.
 */
package com.app.nobrokerhood.models;

import java.io.Serializable;

/** A visitor approval that is still showing, kept for the approval screen. */
public class ApprovalNotificationModel implements Serializable {
    private String profileId;
    private String trackIdentifier;
    private int notificationId;
    private String profileAndVisitJson;

    public void setProfileId(String profileId) {
        this.profileId = profileId;
    }

    public void setTrackIdentifier(String trackIdentifier) {
        this.trackIdentifier = trackIdentifier;
    }

    public void setNotificationId(int notificationId) {
        this.notificationId = notificationId;
    }

    public void setProfileAndVisitJson(String profileAndVisitJson) {
        this.profileAndVisitJson = profileAndVisitJson;
    }
}
