// Stands in for Baidu Location's BDLocation (com.baidu.location): one fix.
package com.baidu.location;

public class BDLocation {

    /** The fix failed on the server's side; callers compare with 167. */
    public static final int TypeServerError = 167;
    /** No signal to locate by (no cell, no Wi-Fi, no GPS): a failed fix with placeholder coordinates. */
    public static final int TypeCriteriaException = 62;
    /** No network to reach the location server: a failed fix with placeholder coordinates. */
    public static final int TypeNetWorkException = 63;
    /** A GPS fix, what LocationClient reports. */
    private static final int TYPE_GPS_LOCATION = 61;

    private double latitude;
    private double longitude;
    private final Address address;

    BDLocation(double latitude, double longitude, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.address = new Address(address);
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public int getLocType() {
        return TYPE_GPS_LOCATION;
    }

    public Address getAddress() {
        return address;
    }

    public String getAddrStr() {
        return address.address;
    }
}
