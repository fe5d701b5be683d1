/*
 * Holds one notice as read from the backend, plus two flags the app changes locally: whether the
 * notice is saved and whether it has been read. The notice type starts as "INFORMATIONAL" and save
 * starts as false.
 */
package com.app.nobrokerhood.newnobrokerhood.noticeboard.data.model;

import java.util.ArrayList;

/** A notice on a society's notice board. */
public class Notice {
    private String id;
    private String subject;
    private String text;
    private String eventName;
    private String noticeType = "INFORMATIONAL";
    private String adBanner;
    /**
     * Boxed and may be null, so callers that unbox isAdType() must handle null.
     */
    private Boolean isAdType;
    private long createdOn;
    private Boolean save = Boolean.FALSE;
    /**
     * Null until it is set or parsed, unlike save, which starts as false.
     */
    private Boolean isRead;
    private ArrayList<String> attachments;

    public String getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getText() {
        return text;
    }

    public String getEventName() {
        return eventName;
    }

    public String getNoticeType() {
        return noticeType;
    }

    public String getAdBanner() {
        return adBanner;
    }

    public Boolean isAdType() {
        return isAdType;
    }

    public long getCreatedOn() {
        return createdOn;
    }

    public Boolean getSave() {
        return save;
    }

    /**
     * Changes only this object; the backend is not told.
     */
    public void setSave(Boolean save) {
        this.save = save;
    }

    public Boolean isRead() {
        return isRead;
    }

    public void setRead(Boolean read) {
        isRead = read;
    }

    /** The attached images' URLs, or null. */
    public ArrayList<String> getAttachments() {
        return attachments;
    }
}
