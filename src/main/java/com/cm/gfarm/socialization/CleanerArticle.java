/*
 * Holds display data for one friend zoo entry: friendship state, name, avatar, likes and zoo
 * level. It also holds the zoo through which a visit is forwarded with this entry's id.
 */
package com.cm.gfarm.socialization;

import com.cm.gfarm.api.zoo.model.Zoo;
import com.cm.gfarm.thrift.api.FriendshipState;

import lorvario.util.lang.AbstractIdEntity;

public class CleanerArticle extends AbstractIdEntity{

    static final String DEFAULT_AVATAR_ID = "WOMAN0";

    public FriendshipState friendshipState;

    public String name;

    public AvatarInfo avatar;

    public int likesNumber;

    public int zooLevel;
    
    public Zoo zoo;
    
    public CleanerArticle() {
        super();
    }

    public String getAvatartImage() {
        // An entry without an avatar shows DEFAULT_AVATAR_ID.
        return avatar == null ? DEFAULT_AVATAR_ID : avatar.id;
    }
    
    public void onVisitFriendZoo() {
        // zoo must be set before this call; it passes this entry's id to the zoo's friends
        // management.
        zoo.friendsManagement.onVisitFriendZoo(id);
    }
}
