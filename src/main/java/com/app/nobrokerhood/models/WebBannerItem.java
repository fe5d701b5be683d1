package com.app.nobrokerhood.models;

/** A web banner shown inside a list at a given index (height in px, -1 or null to keep the row's). */
public class WebBannerItem {
    private String page;
    private String url;
    /**
     * Boxed, so a missing height stays null, which, like -1, keeps the row's own height.
     */
    private Integer height;
    private int indexToAdd;
    private String ga;

    public String getPage() {
        return page;
    }

    public String getUrl() {
        return url;
    }

    public Integer getHeight() {
        return height;
    }

    public int getIndexToAdd() {
        return indexToAdd;
    }

    /** The analytics event for the banner's first showing, or null. */
    public String getGa() {
        return ga;
    }
}
