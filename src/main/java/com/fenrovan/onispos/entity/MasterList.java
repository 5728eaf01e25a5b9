package com.fenrovan.onispos.entity;

/**
 * A licence type: its name, its price for one unit of duration and whether it is offered (1).
 */
public class MasterList {
    private String name;
    private int price;
    private int isenable;

    public String getName() {
        return name;
    }

    public int getPrice() {
        return price;
    }

    public int getIsenable() {
        return isenable;
    }
}
