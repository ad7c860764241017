// Stand-in for the Baidu cyberplayer SDK's BVideoView (the SDK is not served; see README). Only the key setting is used.
package com.baidu.cyberplayer.core;

public class BVideoView {
    private static String ak;
    private static String sk;

    /** Sets the access key pair of the player service. */
    public static void setAKSK(String accessKey, String secretKey) {
        ak = accessKey;
        sk = secretKey;
    }
}
