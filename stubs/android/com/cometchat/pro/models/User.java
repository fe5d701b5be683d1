// Stand-in for the CometChat Pro SDK's User (not available here).
package com.cometchat.pro.models;

public class User {
    private final String uid;

    public User(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
