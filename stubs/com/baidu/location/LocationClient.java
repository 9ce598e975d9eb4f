// Stand-in for the Baidu location SDK (com.baidu.location, a vendor SDK not served by Maven Central): for now only
// the privacy-consent switch the application sets at start-up.
package com.baidu.location;

public class LocationClient {

    private static boolean agreePrivacy;

    /**
     * 是否同意百度定位隐私政策；未同意前定位 SDK 不工作
     */
    public static void setAgreePrivacy(boolean agree) {
        agreePrivacy = agree;
    }
}
