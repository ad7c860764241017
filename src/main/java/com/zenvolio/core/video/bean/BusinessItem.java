package com.zenvolio.core.video.bean;

/** A business item (goods, shop) that a live can recommend; key is its identity. */
public class BusinessItem {
    private String key;
    private String name;
    private String img;
    private double price;

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public double getPrice() {
        return price;
    }
}
