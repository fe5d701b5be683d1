package com.app.nobrokerhood.models;

/** Events about a visitor's approval, sent on the app's event bus. */
public class ApprovalRxEvent {

    /** A visit's approval was updated; who approved it. */
    public static class OnVisitUpdated {
        private final String approvedBy;

        /**
         * approvedBy is passed on unchecked and may be null.
         */
        public OnVisitUpdated(String approvedBy) {
            this.approvedBy = approvedBy;
        }

        public String getApprovedBy() {
            return approvedBy;
        }
    }
}
