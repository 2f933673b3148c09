/*
 * A value object built at login from the channel account. The id, name and token are fixed at
 * construction, while the nickname and avatar start as empty strings and can be set later.
 */
package com.netease.nusdk.helper;

/**
 * The signed-in channel user, with the nickname and avatar the backend gives.
 */
public class NEOnlineUser {
    private final String channelUserId;
    private final String userName;
    private final String token;
    /**
     * Starts empty rather than null, but setNickName accepts any value, null included.
     */
    private String nickName = "";
    private String userAvatar = "";

    public NEOnlineUser(String channelUserId, String userName, String token) {
        this.channelUserId = channelUserId;
        this.userName = userName;
        this.token = token;
    }

    public String getChannelUserId() {
        return channelUserId;
    }

    public String getUserName() {
        return userName;
    }

    public String getToken() {
        return token;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getUserAvatar() {
        return userAvatar;
    }

    public void setUserAvatar(String userAvatar) {
        this.userAvatar = userAvatar;
    }
}
