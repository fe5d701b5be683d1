package com.app.nobrokerhood.models;

/** Posted on EventBus when the flat's maintenance dues may have changed: the home grid reloads. */
public class MaintenanceSummaryRefreshEvent {
    /** The order whose payment changed them, if a payment did. */
    public String orderId;
}
