package com.app.nobrokerhood.models;

/** The backend's answer with a society's config; its data is stored as "society". */
public class SocietyResponse {
    public int sts;
    /**
     * Public fields and no Response base: read the status from sts here.
     */
    public Society data;
}
