package com.apptutti.sdk;

/** Stand-in for the Apptutti ad SDK's user record (see ApptuttiSDK). */
public class UserInfo {
    private final String id;
    private final String name;
    private final String token;

    public UserInfo(String id, String name, String token) {
        this.id = id;
        this.name = name;
        this.token = token;
    }

    @Override
    public String toString() {
        return id + " " + name + " " + token;
    }
}
