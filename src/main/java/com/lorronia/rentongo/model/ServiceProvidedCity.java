/*
 * Describes one city by id, name, picture URL and whether commute rides run there; it is stored
 * through the ORM in the ServiceProvidedCity table and, being Serializable, can also be passed
 * whole in an Intent or Bundle.
 */
package com.lorronia.rentongo.model;

import com.belrolio.Annotations.PrimaryKey;
import com.belrolio.Annotations.Table;
import com.belrolio.Util.WaveORMRecord;

import java.io.Serializable;

/**
 * A city the service runs in. The list is stored through the ORM; the chosen city is kept as JSON
 * in the preferences.
 */
@Table(name = "ServiceProvidedCity")
public class ServiceProvidedCity extends WaveORMRecord implements Serializable {

    /**
     * A city's identity in the table is its cityId; a city read without one arrives as 0.
     */
    @PrimaryKey
    private int cityId;
    private String cityName;
    private String picUrl;
    /**
     * Whether commute rides are offered in the city.
     */
    private boolean commute;

    public int getCityId() {
        return cityId;
    }

    public void setCityId(int cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public boolean isCommute() {
        return commute;
    }

    public void setCommute(boolean commute) {
        this.commute = commute;
    }
}
