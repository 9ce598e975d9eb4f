// Stand-in for the Baidu location SDK (com.baidu.location, a vendor SDK not served by Maven Central): the abstract
// listener class a LocationClient reports each position result to.
package com.baidu.location;

public abstract class BDAbstractLocationListener {

    public abstract void onReceiveLocation(BDLocation location);
}
