package com.app.nobrokerhood.models;

/** The backend's answer to a short-link request: the text to share, with the link in it. */
public class ShortUrlResponse {
    private int sts;
    private String msg;
    private Data data;

    public int getSts() {
        return sts;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String url;
        /**
         * Share this text, not the url alone: the link already sits inside it.
         */
        private String message;

        public String getUrl() {
            return url;
        }

        public String getMessage() {
            return message;
        }
    }
}
