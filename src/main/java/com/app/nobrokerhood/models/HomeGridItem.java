package com.app.nobrokerhood.models;

/** The home-grid item that the Realtime Database holds: a tile and how often its lottie plays. */
public class HomeGridItem {
    private String tileId;
    private String title;
    private int lottie;

    public String getTileId() {
        return tileId;
    }

    public String getTitle() {
        return title;
    }

    public int getLottie() {
        return lottie;
    }
}
