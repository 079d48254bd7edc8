/*
 * Carries a player's profile data: license versions, nick, avatar, zoo name and zoo commands.
 */
package com.cm.gfarm.net.api;

import com.cm.gfarm.net.api.commands.AbstractZooCommand;
import com.cm.gfarm.thrift.api.AvatarId;

import lorvario.util.lang.AbstractEntity;

public class ZooNetProfile extends AbstractEntity {

    public long                     agreedLicense;
    public long                     latestLicense;
    public String                   nick;
    public AvatarId                 avatarId;
    public String                   zooName;
    public AbstractZooCommand[]     commands;


    public boolean needLicenseAgreement() {
        // The comparison is strict: equal values, such as 5 and 5, need no agreement, while 4
        // against 5 does.
        return agreedLicense < latestLicense;
    }

}
