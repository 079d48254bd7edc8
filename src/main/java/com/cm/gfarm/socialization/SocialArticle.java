/*
 * Describes one card in a social section; instances are pooled, and reset clears every field,
 * including the link back to the section. The friendship predicates read only friendshipState.
 * addFriend, getFacebookAvatarUrl and isRemovable go through section.socialization, so they need
 * the article to sit in a section. isSystem marks the card types that
 * SocialSection.removeNonSystemArticles keeps.
 */
package com.cm.gfarm.socialization;

import com.cm.gfarm.api.player.model.Player;
import com.cm.gfarm.api.player.model.facebook.FacebookUserInfo;
import com.cm.gfarm.thrift.api.FriendInfo;
import com.cm.gfarm.thrift.api.FriendshipState;

import lorvario.util.lang.AbstractIdEntity;

/**
 * Any of the article that may be located in social tabs. 
 *
 */
public class SocialArticle extends AbstractIdEntity {

    static final String DEFAULT_AVATAR_ID = "WOMAN0";
    
    /**
     * transient keeps the back-reference out of Java serialization.
     */
    public transient SocialSection section;

    public SocialArticleType articleType;

    public FriendshipState friendshipState;

    public AvatarInfo avatar;
    
    public boolean needHelp;
    
    public boolean compatible;
    
    public String name;
    
    /** 
     * friend info received from backend for this article, if any
     * */
    public FriendInfo friendInfo;
    
    public int likesNumber;
    
    public boolean npc;
    
    public int zooLevel;
    
    public FacebookUserInfo facebookUserInfo;

    public SocialArticle() {
        super();
    }
    
    public boolean isEmptyArticle() {
        return articleType == SocialArticleType.EMPTY;
    }
    
    public boolean isWaitingForDecision() {
        return friendshipState == FriendshipState.REQUEST_IS_AWAITING;
    }
    
    public boolean isWaitingForResponse() {
        return friendshipState == FriendshipState.PLAYER_SENT_REQUEST ;
    }

    public boolean isMutualFriends() {
        return friendshipState == FriendshipState.MUTUALLY_ACCEPTED;
    }

    public boolean isNoneFriendshipState() {
        return friendshipState == FriendshipState.NONE;
    }

    /**
     * True for a pending request in either direction, sent by the player or awaiting the player's
     * decision.
     */
    public boolean isWaiting() {
        return isWaitingForResponse() || isWaitingForDecision();
    }
    
    public String getAvatartImage() {
        // A card without an avatar shows DEFAULT_AVATAR_ID.
        return avatar == null ? DEFAULT_AVATAR_ID : avatar.id;
    }
    
    public boolean addFriend() {
        return section.socialization.addFriend(this);
    }

    @Override
    public void reset() {
        // Every field goes back to its default so a reused pooled instance carries nothing from
        // its previous card.
        super.reset();

        this.articleType = null;
        this.friendshipState = null;
        this.needHelp = false;
        this.compatible = false;
        this.name = null;
        this.avatar = null;
        this.friendInfo = null;
        this.likesNumber = 0;
        this.npc = false;
        this.section = null;
        this.zooLevel = 0;
        this.facebookUserInfo = null;
    }
    
    public boolean isFacebookFriend() {
        return facebookUserInfo != null;
    }
    
    public String getFacebookAvatarUrl() {
        // Checked before section is touched, so a non-Facebook card needs no section for this
        // call.
        if (facebookUserInfo == null) {
            return null;
        }

        Player player = section.socialization.getModel();
        // The URL is built from the Facebook user id and the player's stored client token.
        return player.facebookAdapter.facebook.getUserPictureUrl(facebookUserInfo.id, player.info.facebookClientToken);
    }
    
    public boolean isSystem() {
        switch (articleType) {
            case ADD_MORE:
            case EMPTY:
            case FACEBOOK_CONNECT:
            case PLAYER:
                return true;

        }
        // FACEBOOK_FRIEND, FRIEND, SEARCH and WAITING cards fall through to false.
        return false;
    }
    
    public boolean isRemovable() {
        // Decided by name: a card whose name the socialization treats as an NPC zoo cannot be
        // removed.
        return !section.socialization.isNpcZoo(name);
    }
}
