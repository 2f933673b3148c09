package com.netease.nusdk.base;

/**
 * Told once how a request ended: with the reply's body, or with why there is none.
 */
public interface IHttpListener {
    void response(boolean result, IPR reader, String msg);
}
