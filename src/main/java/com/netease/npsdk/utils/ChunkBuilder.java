package com.netease.npsdk.utils;

import com.netease.nusdk.base.IPW;

/**
 * Writes one part of a request body.
 */
public interface ChunkBuilder {

    void build(IPW pw);
}
