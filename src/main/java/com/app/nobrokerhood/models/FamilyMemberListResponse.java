package com.app.nobrokerhood.models;

import java.util.List;

/** The backend's answer with the family members of a flat. */
public class FamilyMemberListResponse extends Response {
    /**
     * Null when the answer carries no data list.
     */
    private List<CoTenants> data;

    public List<CoTenants> getData() {
        return data;
    }
}
