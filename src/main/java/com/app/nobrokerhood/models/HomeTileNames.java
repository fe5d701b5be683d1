package com.app.nobrokerhood.models;

/** One tile of the home grid, as the backend lists a society's tiles. */
public class HomeTileNames {
    public String tileid;
    public String title;
    public String description;
    public String screenTitle;
    public String webUrl;
    /**
     * A count kept as text; parse it before comparing or adding.
     */
    public String tagCount;
}
