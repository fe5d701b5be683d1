package com.app.nobrokerhood.models;

import java.util.List;

/** A flat's maintenance summary: what is due, the dues by month and the ledger. */
public class MaintenanceSummaryResponse extends Response {
    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {
        /**
         * Amounts are floats, so sums can carry rounding error; format them for display rather
         * than testing them for equality.
         */
        public float totalDue;
        public List<Due> dues;
        public List<LedgerDetails> ledger;
    }

    public static class Due {
        public String id;
        public String month;
        public float amount;
        public String status;
    }
}
