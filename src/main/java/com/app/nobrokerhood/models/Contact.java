package com.app.nobrokerhood.models;

import java.util.List;

/** A person to pick from the phone: a name, their numbers and, for a recent call, its type and how long ago it was. */
public class Contact {
    /**
     * All fields are final. The phone list is kept as passed, not copied, so later changes to it
     * show through.
     */
    private final String name;
    private final List<String> phoneList;
    private final String callType;
    private final String timeAgo;

    public Contact(String name, List<String> phoneList, String callType, String timeAgo) {
        this.name = name;
        this.phoneList = phoneList;
        this.callType = callType;
        this.timeAgo = timeAgo;
    }

    public String getName() {
        return name;
    }

    public List<String> getPhoneList() {
        return phoneList;
    }

    public String getCallType() {
        return callType;
    }

    public String getTimeAgo() {
        return timeAgo;
    }
}
