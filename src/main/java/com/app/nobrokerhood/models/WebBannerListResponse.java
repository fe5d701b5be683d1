package com.app.nobrokerhood.models;

import java.util.List;

/** The backend's answer with the web banners of a page. */
public class WebBannerListResponse extends Response {
    /**
     * Null when the answer carries no banner list.
     */
    private List<WebBannerItem> data;

    public List<WebBannerItem> getData() {
        return data;
    }
}
