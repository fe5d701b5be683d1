/*
 * Holds a society's home-screen gradient as the backend sends it: colour strings for the
 * background, the circle's start and end, and the drawer text, plus the position of the drawer
 * circle.
 */
package com.app.nobrokerhood.models;

/** A society's colours for the home screen's gradient, the drawer header's among them. */
public class HomeGradientConfig implements java.io.Serializable {
    private String backgroundColor;
    private String circleStartColor;
    private String circleEndColor;
    private String drawerTextColor;
    /**
     * Boxed, so an unset position reads as null rather than 0.
     */
    private Double drawerCircleX;
    private Double drawerCircleY;

    public String getBackgroundColor() {
        return backgroundColor;
    }

    public String getCircleStartColor() {
        return circleStartColor;
    }

    public String getCircleEndColor() {
        return circleEndColor;
    }

    public String getDrawerTextColor() {
        return drawerTextColor;
    }

    public Double getDrawerCircleX() {
        return drawerCircleX;
    }

    public Double getDrawerCircleY() {
        return drawerCircleY;
    }
}
