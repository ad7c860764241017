// Stand-in for the Baidu search SDK's ReverseGeoCodeResult (the SDK is not served; see README).
package com.baidu.mapapi.search.geocode;

/** The address of a spot; getAddress() is null when no place is known there. */
public class ReverseGeoCodeResult {
    public static class AddressComponent {
        public String province = "";
    }

    private final String address;
    private final AddressComponent addressDetail;

    public ReverseGeoCodeResult(String address, AddressComponent addressDetail) {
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
