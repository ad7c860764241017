// Stand-in for the Baidu search SDK's ReverseGeoCodeResult (the SDK is not served; see README).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

/** The address of a spot; getAddress() is null when no place is known there. */
public class ReverseGeoCodeResult {
    public static class AddressComponent {
        public String province = "";
    }

    private final LatLng location;
    private final String address;
    private final AddressComponent addressDetail;

    public ReverseGeoCodeResult(LatLng location, String address, AddressComponent addressDetail) {
        this.location = location;
        this.address = address;
        this.addressDetail = addressDetail;
    }

    public String getAddress() {
        return address;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }
}
