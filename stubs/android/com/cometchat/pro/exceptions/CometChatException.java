// Stand-in for the CometChat Pro SDK's CometChatException (not available here).
package com.cometchat.pro.exceptions;

public class CometChatException extends Exception {
    private final String code;

    public CometChatException(String code, String message) {
        super(message);
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
