package com.cm.gfarm.socialization;

/**
 * Declaration order is the first sort key in ArticlesSorting, so FACEBOOK_CONNECT sorts first and
 * EMPTY last. Reordering constants reorders the lists.
 */
public enum SocialArticleType {

    /**
     * An article that includes player current avatar, name and some account information, 
     * allows to change avatar and add/connect a Facebbok friend.
     */
    FACEBOOK_CONNECT,
    
    /**
     * An article that includes player current avatar, name and some account information
     */
    PLAYER,
    
    /**
     * A player from Facebook friends
     */
    FACEBOOK_FRIEND,
    
    /**
     * An article include avatar of a player from Zoo Friends
     */
    FRIEND,
    
    /**
     * A player from search input
     */
    SEARCH,
    
    /**
     * A pending friend request
     */
    WAITING,
    
    /**
     * An article that displays "add more friends"
     */
    ADD_MORE,
    
    /**
     * Empty article placeholder
     */
    EMPTY
}
