/*
 * Mirrors a place details reply as a chain of nested objects: the reply holds a Result, whose
 * Geometry holds a Location with latitude and longitude. Any link is null until set, so a reader
 * walking result, geometry and location must check each step.
 */
package com.lorronia.rentongo.model;

/**
 * Place details reply.
 */
public class PlaceIdRes {

    private Result result;

    public Result getResult() {
        return result;
    }

    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * The place.
     */
    public class Result {
        private String formatted_address;
        private Geometry geometry;

        public String getFormatted_address() {
            return formatted_address;
        }

        public void setFormatted_address(String formatted_address) {
            this.formatted_address = formatted_address;
        }

        public Geometry getGeometry() {
            return geometry;
        }

        public void setGeometry(Geometry geometry) {
            this.geometry = geometry;
        }
    }

    /**
     * Where the place is.
     */
    public class Geometry {
        /**
         * These inner classes are not static, so building one in code needs an enclosing instance,
         * as in reply.new Geometry().
         */
        private Location location;

        public Location getLocation() {
            return location;
        }

        public void setLocation(Location location) {
            this.location = location;
        }
    }

    /**
     * A position in degrees.
     */
    public class Location {
        /**
         * Both default to 0 when unset, which is a real point on the map and can't be told apart
         * from a missing position.
         */
        private double lat;
        private double lng;

        public double getLat() {
            return lat;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }
    }
}
