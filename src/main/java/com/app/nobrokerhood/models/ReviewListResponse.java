package com.app.nobrokerhood.models;

import java.util.List;

/** The backend's answer with the reviews of a daily help. */
public class ReviewListResponse extends Response {
    private List<ReviewList> data;

    /**
     * All reviews at once; this answer carries no paging fields.
     */
    public List<ReviewList> getData() {
        return data;
    }
}
