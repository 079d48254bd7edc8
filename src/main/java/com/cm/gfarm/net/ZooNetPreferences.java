/*
 * Network-related preference values kept for the player: client id, nick, linked social profiles,
 * registration time, last save time and state version.
 */
package com.cm.gfarm.net;

import com.cm.gfarm.thrift.api.SocialProfile;

import java.util.List;

import lorvario.util.lang.AbstractPrefs;

public class ZooNetPreferences extends AbstractPrefs {

    public String clientId;

    @Deprecated
    public String advertisingId;

    public String nick;

    public List<SocialProfile> socialProfiles;

    public long registrationTime;

    /**
     * last zoo save
     */
    public long lastSaved;

    public int stateVersion;

}
