package com.app.nobrokerhood.models;

import java.util.List;

/** The backend's answer with the daily helps of a flat. */
public class DailyHelpListResponse extends Response {
    /**
     * Null when the answer carries no data list.
     */
    private List<DailyHelps> data;

    public List<DailyHelps> getData() {
        return data;
    }
}
