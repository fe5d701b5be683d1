/*
 * A read-only review: who gave it, its text, and a rating as a double, which is 0.0 when unset.
 */
package com.app.nobrokerhood.models;

/** A resident's review of a daily help. */
public class ReviewList {
    private String providedByName;
    private String review;
    private double rating;

    public String getProvidedByName() {
        return providedByName;
    }

    public String getReview() {
        return review;
    }

    public double getRating() {
        return rating;
    }
}
