// Stand-in for Baidu's location SDK (com.baidu.location, not served by any registry):
// one reported location. The coordinates are the device's own (WGS84), not converted.
package com.baidu.location;

public class BDLocation {
    /** A GPS fix. */
    public static final int TypeGpsLocation = 61;
    /** No location could be found. */
    public static final int TypeCriteriaException = 62;
    /** A network (cell / Wi-Fi) fix. */
    public static final int TypeNetWorkLocation = 161;
    /** Locating failed on the service side, e.g. the location permission is refused. */
    public static final int TypeServerError = 167;

    private double latitude;
    private double longitude;
    private String addrStr;
    private String city;
    private String province;
    private String district;
    private int locType = TypeCriteriaException;

    public double getLatitude() {
        return latitude;
    }

    void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getAddrStr() {
        return addrStr;
    }

    void setAddrStr(String addrStr) {
        this.addrStr = addrStr;
    }

    public String getCity() {
        return city;
    }

    void setCity(String city) {
        this.city = city;
    }

    public String getProvince() {
        return province;
    }

    void setProvince(String province) {
        this.province = province;
    }

    public String getDistrict() {
        return district;
    }

    void setDistrict(String district) {
        this.district = district;
    }

    public int getLocType() {
        return locType;
    }

    void setLocType(int locType) {
        this.locType = locType;
    }
}
