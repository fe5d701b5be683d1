package com.app.nobrokerhood.models;

import java.util.List;

/** The backend's answer with the user's documents of a flat. */
public class DocumentListResponse extends Response {
    /**
     * Null when the answer carries no data list.
     */
    private List<DocumentModel> data;

    public List<DocumentModel> getData() {
        return data;
    }
}
