package com.google.android.gms.maps.model;

/**
 * Stand-in for Google Maps' Circle: a circle kept by the map.
 */
public final class Circle {

    private final CircleOptions options;
    private boolean visible = true;

    public Circle(CircleOptions options) {
        this.options = options;
    }

    public double getRadius() {
        return options.radius;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}
