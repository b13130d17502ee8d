/*
 * Maps an autocomplete reply to a status string and a list of suggestions, each with its text, a
 * reference and a place id; SearchAsyncTask parses "googlePlaceSearch" replies into this type.
 */
package com.lorronia.rentongo.model;

import java.util.ArrayList;

/**
 * Place autocomplete reply; status is "OK" when there are predictions.
 */
public class GooglePlaceRes {

    private String status;
    private ArrayList<GooglePlace> predictions;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public ArrayList<GooglePlace> getPredictions() {
        return predictions;
    }

    public void setPredictions(ArrayList<GooglePlace> predictions) {
        this.predictions = predictions;
    }

    /**
     * One suggested place.
     */
    public class GooglePlace {
        /**
         * Human-readable text of the suggestion, as Places Autocomplete returns it.
         */
        private String description;
        private String reference;
        /**
         * The id that a Place Details request takes as its placeid parameter.
         */
        private String place_id;

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getReference() {
            return reference;
        }

        public void setReference(String reference) {
            this.reference = reference;
        }

        public String getPlace_id() {
            return place_id;
        }

        public void setPlace_id(String place_id) {
            this.place_id = place_id;
        }
    }
}
