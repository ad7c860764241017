// Stand-in for the Baidu cyberplayer SDK's BVideoView (the SDK is not served; see README). Only the key setting is used.
package com.baidu.cyberplayer.core;

public class BVideoView {

    /** Sets the access key pair of the player service (no service behind the stand-in). */
    public static void setAKSK(String accessKey, String secretKey) {
    }
}
