/*
 * ORM-mapped record tagged with table name "RidesModel", whose only column is the String
 * ridesDetail, which is also its primary key.
 */
package com.lorronia.rentongo.model;

import com.belrolio.Annotations.PrimaryKey;
import com.belrolio.Annotations.Table;
import com.belrolio.Util.WaveORMRecord;

import java.io.Serializable;

@Table(name = "RidesModel")
public class RidesModel  extends WaveORMRecord implements Serializable{

    /**
     * There is no autoIncrement flag, so the key is the stored string itself, and two records with
     * identical detail text share one key.
     */
    @PrimaryKey
    private String ridesDetail;

    public String getRidesDetail() {
        return ridesDetail;
    }

    public void setRidesDetail(String ridesDetail) {
        this.ridesDetail = ridesDetail;
    }

    @Override
    public String toString() {
        return "RidesModel{" +
                "ridesDetail='" + ridesDetail + '\'' +
                '}';
    }
}
