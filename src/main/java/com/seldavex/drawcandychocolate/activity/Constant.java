package com.seldavex.drawcandychocolate.activity;

/**
 * Ad unit ids read by the ad code. Splash overwrites them with the remote config values.
 */
public class Constant {
    public static String BN, INT, PUB;
}
