/*
 * Maps the four friendship limit states from the backend to error values. resolve scans values()
 * in declaration order and returns the first one whose state matches. Any other state, for example
 * MUTUALLY_ACCEPTED, gives null.
 */
package com.cm.gfarm.socialization;

import com.cm.gfarm.thrift.api.FriendshipState;

public enum SocializationError {
    friendsLimitReachedPlayer(FriendshipState.PLAYER_FRIEND_LIMIT_IS_REACHED),
    friendsLimitReachedFriend(FriendshipState.OTHER_PLAYER_LIMIT_IS_REACHED),
    invitesLimitReachedPlayer(FriendshipState.PLAYER_SENT_REQUEST_LIMIT_IS_REACHED),
    invitesLimitReachedFriend(FriendshipState.OTHER_PLAYER_REQUEST_LIMIT_IS_REACHED),
    ;
    
    final FriendshipState friendshipState;
    
    private SocializationError(FriendshipState friendshipState) {
        this.friendshipState = friendshipState;
    }
    
    public static SocializationError resolve(FriendshipState state) {
        for (SocializationError se : values()) {
            if (se.friendshipState == state) {
                return se;
            }
        }
        return null;
    }
}
