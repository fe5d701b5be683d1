package com.app.nobrokerhood.models;

/** The backend's answer with whether the flat's meter takes AB codes, and whether a DG code is asked too. */
public class CheckAbConfigResponse extends Response {
    /**
     * Null when the answer carries no data object.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /** 1 when the meter's DG (power backup) AB code is asked beside its AB code. */
        public int dg_abc_check;
    }
}
