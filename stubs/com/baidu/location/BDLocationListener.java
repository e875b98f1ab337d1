// Stand-in for Baidu's location SDK (com.baidu.location, not served by any registry):
// receives each location the LocationClient reports.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
