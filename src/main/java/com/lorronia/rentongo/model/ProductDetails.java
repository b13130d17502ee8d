/*
 * Pairs a product id with its name; being Serializable, it can be put into an Intent extra or
 * Bundle as it is.
 */
package com.lorronia.rentongo.model;

import java.io.Serializable;

/**
 * The product of a ride.
 */
public class ProductDetails implements Serializable {

    private int productId;
    private String productName;

    public int getProductId() {
        return productId;
    }

    public void setProductId(int productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }
}
