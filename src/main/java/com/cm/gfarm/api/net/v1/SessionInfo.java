/*
 * Holds the client build version number of a session behind a getter and setter.
 */
package com.cm.gfarm.api.net.v1;

public class SessionInfo {
    
    private int clientBuildVersion;

    public int getClientBuildVersion() {
        return clientBuildVersion;
    }

    public void setClientBuildVersion(int clientBuildVersion) {
        this.clientBuildVersion = clientBuildVersion;
    }
}
