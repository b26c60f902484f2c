/*
 * Immutable HTTP payload that reports a client error: the IP, the client version, the last
 * username and the error text, all set once in the constructor.
 */
package com.seltera.client.http.entity.impl;

import com.seltera.client.http.entity.Entity;

public class ErrorEntity implements Entity {

    private final String ip;
    private final int clientVersion;
    private final String lastUsername;
    private final String error;

    public ErrorEntity(String ip, int clientVersion, String lastUsername, String error) {
        this.ip = ip;
        this.clientVersion = clientVersion;
        this.lastUsername = lastUsername;
        this.error = error;
    }

    public String getIp() {
        return ip;
    }

    public String getLastUsername() {
        return lastUsername;
    }

    public String getError() {
        return error;
    }
}
