package com.app.nobrokerhood.newnobrokerhood.noticeboard.data.model;

/** A notice on a society's notice board. */
public class Notice {
    private String id;
    private String subject;
    private String text;

    public String getId() {
        return id;
    }

    public String getSubject() {
        return subject;
    }

    public String getText() {
        return text;
    }
}
