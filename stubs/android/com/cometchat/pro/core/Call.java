// Stand-in for the CometChat Pro SDK's Call (not available here): who is called, and how.
package com.cometchat.pro.core;

public class Call {
    private final String receiverUid;
    private final String receiverType;
    private final String type;

    public Call(String receiverUid, String receiverType, String type) {
        this.receiverUid = receiverUid;
        this.receiverType = receiverType;
        this.type = type;
    }

    public String getReceiverUid() {
        return receiverUid;
    }
}
