package com.app.nobrokerhood.models;

import java.util.List;

/** The backend's answer with a society's home tiles and the flat's count of unpaid dues. */
public class HomeTilesResponse {
    public int sts;
    public Data data;

    public static class Data {
        public List<HomeTileNames> tiles;
        /**
         * The dues count is text; parse it before any arithmetic.
         */
        public String duesCount;
    }
}
