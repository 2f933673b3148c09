package com.netease.npsdk.protocol;

import android.os.Build;

import com.netease.npsdk.utils.ChunkBuilder;
import com.netease.nusdk.base.IPW;
import com.netease.nusdk.helper.NEOnlineHelper;

/**
 * Writes the SDK version, the device model and the OS version.
 */
public class BaseInfoChunkBuilder implements ChunkBuilder {

    @Override
    public void build(IPW pw) {
        pw.writeUTF8WithULEB128Length(NEOnlineHelper.getSdkVersion());
        pw.writeUTF8WithULEB128Length(Build.MODEL);
        pw.writeUTF8WithULEB128Length(Build.VERSION.RELEASE);
    }
}
