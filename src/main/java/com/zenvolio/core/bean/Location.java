package com.zenvolio.core.bean;

/** Where a feed was published: GCJ-02 coordinates and the address text (stored as JSON in a feed). */
public class Location {
    public double latitude;
    public double longitude;
    public String address;

    public Location() {
    }

    public Location(double latitude, double longitude, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = address;
    }
}
