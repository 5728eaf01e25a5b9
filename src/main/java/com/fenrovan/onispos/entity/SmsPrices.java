package com.fenrovan.onispos.entity;

/**
 * An SMS package that can be bought, by its price.
 */
public class SmsPrices {
    private long price;

    public long getPrice() {
        return price;
    }
}
