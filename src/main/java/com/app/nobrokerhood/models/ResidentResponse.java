package com.app.nobrokerhood.models;

import java.util.List;

/** The backend's answer with a page of the resident directory. */
public class ResidentResponse extends Response {
    private List<ResidentModel> data;

    /**
     * One page only; further pages need another request.
     */
    public List<ResidentModel> getData() {
        return data;
    }
}
