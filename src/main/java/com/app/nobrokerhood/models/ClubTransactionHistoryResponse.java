package com.app.nobrokerhood.models;

import java.util.List;

/** The flat's club transactions (facility bookings, memberships) in a date range. */
public class ClubTransactionHistoryResponse extends Response {
    private List<ClubTransaction> data;

    public List<ClubTransaction> getData() {
        return data;
    }

    public static class ClubTransaction {
        public String date;
        public String description;
        /**
         * A float; 0 when the backend leaves it out.
         */
        public float amount;
        public String status;
    }
}
