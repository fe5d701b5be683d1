package com.app.nobrokerhood.models;

/** The backend's plain answer: status (1 is success) and a message. */
public class Response {
    /**
     * Compare with 1 for success; any other value means the call failed.
     */
    private int sts;
    private String msg;

    public int getSts() {
        return sts;
    }

    public String getMsg() {
        return msg;
    }

    public void setSts(int sts) {
        this.sts = sts;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
