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

    /** Binding adapter for a grid cell's title: a marker at its end while the tile has an animation to play. */
    public static final class IconBindingAdapter {
        /**
         * Holds only static binding code; never instantiated.
         */
        private IconBindingAdapter() {
        }

        public static void bindRightDrawable(android.widget.TextView view, HomeGridItem item) {
            // Any lottie count above 0 shows the marker; 0, a negative count or a null item clears
            // the end drawable, since resource 0 means none.
            int marker = item != null && item.getLottie() > 0 ? com.app.nobrokerhood.R.drawable.grid_item_marker : 0;
            view.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, marker, 0);
        }
    }
}
