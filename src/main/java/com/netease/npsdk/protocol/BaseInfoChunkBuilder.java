package com.netease.npsdk.protocol;

import android.os.Build;

import com.netease.npsdk.utils.ChunkBuilder;
import com.netease.nusdk.base.IPW;

/**
 * Writes the SDK version, the device model and the OS version.
 */
public class BaseInfoChunkBuilder implements ChunkBuilder {

    private static final String SDK_VERSION = "2.3.1";

    @Override
    public void build(IPW pw) {
        pw.writeUTF8WithULEB128Length(SDK_VERSION);
        pw.writeUTF8WithULEB128Length(Build.MODEL);
        pw.writeUTF8WithULEB128Length(Build.VERSION.RELEASE);
    }
}
