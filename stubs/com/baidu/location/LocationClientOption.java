// Stand-in for Baidu's location SDK (com.baidu.location, not served by any registry):
// the options a LocationClient runs with.
package com.baidu.location;

public class LocationClientOption {
    public enum LocationMode {
        /** GPS and network. */
        Hight_Accuracy,
        /** Network only. */
        Battery_Saving,
        /** GPS only. */
        Device_Sensors
    }

    LocationMode locationMode = LocationMode.Hight_Accuracy;
    String coorType = "gcj02";
    /** Interval between reports in ms; below 1000 the client reports once. */
    int scanSpan = 0;
    boolean openGps = false;
    boolean locationNotify = false;
    boolean isNeedAddress = false;
    boolean ignoreKillProcess = true;
    boolean enableSimulateGps = false;

    public void setLocationMode(LocationMode mode) {
        this.locationMode = mode;
    }

    /** Kept for the caller; this stand-in reports the device's coordinates unconverted. */
    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    /** With GPS on, report each GPS fix as it comes. */
    public void setLocationNotify(boolean locationNotify) {
        this.locationNotify = locationNotify;
    }

    public void setIsNeedAddress(boolean isNeedAddress) {
        this.isNeedAddress = isNeedAddress;
    }

    /** Kept for the caller; this stand-in runs in the app's own process. */
    public void setIgnoreKillProcess(boolean ignoreKillProcess) {
        this.ignoreKillProcess = ignoreKillProcess;
    }

    /** Whether GPS fixes from a mock provider are reported. */
    public void setEnableSimulateGps(boolean enableSimulateGps) {
        this.enableSimulateGps = enableSimulateGps;
    }
}
