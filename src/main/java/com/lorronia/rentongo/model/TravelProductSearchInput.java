/*
 * Holds the place, city, product types and date range of one search, all given at construction and
 * changeable through setters. It is Serializable, and so is its int array, so a whole search can
 * be put into an Intent or Bundle.
 */
package com.lorronia.rentongo.model;

import java.io.Serializable;

/**
 * Request body of the travel product search. Dates are ISO text.
 */
public class TravelProductSearchInput implements Serializable {

    /**
     * Coordinates are text, so their precision is whatever the caller formatted, not that of a
     * double.
     */
    private String latitude;
    private String longitude;
    private String cityName;
    /**
     * The array is stored and returned as given, not copied, so a later change to it by the caller
     * also changes this search.
     */
    private int[] productTypes;
    private String startDate;
    private String endDate;

    public TravelProductSearchInput(String latitude, String longitude, String cityName, int[] productTypes, String startDate, String endDate) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.cityName = cityName;
        this.productTypes = productTypes;
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public int[] getProductTypes() {
        return productTypes;
    }

    public void setProductTypes(int[] productTypes) {
        this.productTypes = productTypes;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    @Override
    public String toString() {
        // Arrays.toString prints the ids in the array, such as [1, 2], or null; concatenating the
        // array itself would give only its type and hash code.
        return "TravelProductSearchInput{" +
                "latitude='" + latitude + '\'' +
                ", longitude='" + longitude + '\'' +
                ", cityName='" + cityName + '\'' +
                ", productTypes=" + java.util.Arrays.toString(productTypes) +
                ", startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                '}';
    }
}
