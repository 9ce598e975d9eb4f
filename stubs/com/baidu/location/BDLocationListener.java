// Stand-in for the Baidu location SDK (com.baidu.location, a vendor SDK not served by Maven Central): the listener
// interface a LocationClient reports each position result to.
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
