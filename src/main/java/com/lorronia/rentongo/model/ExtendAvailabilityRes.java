/*
 * Reports whether an extension is available, for how many days, and until when, as three plain
 * fields with accessors.
 */
package com.lorronia.rentongo.model;

public class ExtendAvailabilityRes {
    private boolean available;
    /**
     * An int day count kept beside a long availableTill; nothing here keeps the two consistent, so
     * both must be set.
     */
    private int numOfAvailableDay;
    private long  availableTill;

    public boolean isAvailable() {
        return available;
    }

    public void setAvailable(boolean available) {
        this.available = available;
    }

    public long getAvailableTill() {
        return availableTill;
    }

    public void setAvailableTill(long availableTill) {
        this.availableTill = availableTill;
    }
    public int getNumOfAvailableDay() {
        return numOfAvailableDay;
    }

    public void setNumOfAvailableDay(int numOfAvailableDay) {
        this.numOfAvailableDay = numOfAvailableDay;
    }

    @Override
    public String toString() {
        // Prints fields in declaration order; a fresh instance gives available=false,
        // numOfAvailableDay=0, availableTill=0.
        return "ExtendAvailabilityRes{" +
                "available=" + available +
                ", numOfAvailableDay=" + numOfAvailableDay +
                ", availableTill=" + availableTill +
                '}';
    }
}
