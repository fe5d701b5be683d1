package com.app.nobrokerhood.models;

import java.io.Serializable;

/** A food delivery order waiting for the resident's accept or reject. */
public class FoodOrder implements Serializable {
    /**
     * Body must stay Serializable too: serializing the order writes this field, and a
     * non-serializable body would throw.
     */
    private Body body;

    public Body getBody() {
        return body;
    }

    /** The order itself. */
    public static class Body implements Serializable {
        private String id;
        private String restaurant;
        private String items;

        public String getId() {
            return id;
        }

        public String getRestaurant() {
            return restaurant;
        }

        public String getItems() {
            return items;
        }
    }
}
