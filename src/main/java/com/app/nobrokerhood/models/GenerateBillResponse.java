package com.app.nobrokerhood.models;

/** The backend's answer with a bill generated from AB codes: where the bill is. */
public class GenerateBillResponse extends Response {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Nothing in this class sets it; it stays null unless the answer fills it.
         */
        public String bill_url;
    }
}
