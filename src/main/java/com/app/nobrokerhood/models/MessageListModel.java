package com.app.nobrokerhood.models;

import java.util.List;

/** The backend's answer with the flat's visitor messages. */
public class MessageListModel {
    private int sts;
    private List<Message> data;

    public int getSts() {
        return sts;
    }

    public List<Message> getData() {
        return data;
    }

    /** One message: when it came (ms since the epoch) and what it says. */
    public static class Message {
        /**
         * Epoch milliseconds, so it goes to Date or Calendar as it stands; dividing by 1000 would
         * be wrong.
         */
        private long date;
        private Content content;

        public long getDate() {
            return date;
        }

        public Content getContent() {
            return content;
        }
    }

    public static class Content {
        private String title;
        private String big_message;
        private String small_message;
        /**
         * Returned as stored; check it for null before reading type, photo or phone.
         */
        private UiData uiData;

        public String getTitle() {
            return title;
        }

        public String getBig_message() {
            return big_message;
        }

        public String getSmall_message() {
            return small_message;
        }

        public UiData getUiData() {
            return uiData;
        }
    }

    /** The sender's kind (e.g. VERIFICATION), photo and phone. */
    public static class UiData {
        /**
         * Kind as text, e.g. VERIFICATION; compare exact strings, case included.
         */
        private String type;
        private String photo;
        private String phone;

        public String getType() {
            return type;
        }

        public String getPhoto() {
            return photo;
        }

        public String getPhone() {
            return phone;
        }
    }
}
