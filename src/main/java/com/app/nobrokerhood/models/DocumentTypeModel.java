package com.app.nobrokerhood.models;

import java.io.Serializable;

/** A kind of document the user can keep (rental agreement, passport...), with its icon URL. */
public class DocumentTypeModel implements Serializable {
    private String id;
    private String displayName;
    /**
     * The icon's URL. It and displayName have setters, so a type can be shown under a changed name
     * or icon.
     */
    private String url;

    public String getId() {
        return id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
