package com.netease.npsdk.protocol;

/**
 * Command ids of the game backend.
 */
public class NPSdkProtocol {

    public static final int SAMSUNG_PAY_VERIFY_REQ = 0x0611;
    public static final int SAMSUNG_PAY_VERIFY_RESP = 0x0612;
}
