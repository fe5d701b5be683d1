package com.app.nobrokerhood.newnobrokerhood.noticeboard.data.model;

import java.util.List;

/** The backend's answer with the notices the signed-in user may see. */
public class NoticeListResponse {
    private int sts;
    private String msg;
    /**
     * May be null; NoticeBoardActivity treats that as no notices.
     */
    private List<Notice> data;

    public int getSts() {
        return sts;
    }

    public String getMsg() {
        return msg;
    }

    public List<Notice> getData() {
        return data;
    }
}
