/*
 * Enumerates the client platforms a connection can come from: Android, iOS and web.
 */
package com.cm.gfarm.api.net.v1;

public enum Platform {
    
    ANDROID,
    IOS,
    WEB;

}
