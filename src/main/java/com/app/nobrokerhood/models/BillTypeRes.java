/*
 * Adds the list of bill types to the common response; getData returns null when no data was set.
 */
package com.app.nobrokerhood.models;

import java.util.List;

/** The society's bill types. */
public class BillTypeRes extends Response {
    private List<BillType> data;

    public List<BillType> getData() {
        return data;
    }
}
