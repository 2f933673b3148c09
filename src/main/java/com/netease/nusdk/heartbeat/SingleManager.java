package com.netease.nusdk.heartbeat;

/**
 * Holds the one HeartbeatManager.
 */
final class SingleManager {

    static final HeartbeatManager instance = new HeartbeatManager((byte) 0);
}
