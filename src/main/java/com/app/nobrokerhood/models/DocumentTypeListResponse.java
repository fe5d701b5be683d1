package com.app.nobrokerhood.models;

import java.util.List;

/** The backend's answer with the kinds of document a user can keep. */
public class DocumentTypeListResponse extends Response {
    /**
     * Null when the answer carries no data list.
     */
    private List<DocumentTypeModel> data;

    public List<DocumentTypeModel> getData() {
        return data;
    }
}
