/*
 * Ties a player id to a list of FriendInfo entries. The setter stores the given list itself, so
 * later changes to that list show through here.
 */
package com.cm.gfarm.thrift.api;

import java.util.List;

public class FriendList {

	private String playerId;
	private List<FriendInfo> friends;

	public String getPlayerId() {
		return playerId;
	}

	public void setPlayerId(String playerId) {
		this.playerId = playerId;
	}

	public List<FriendInfo> getFriends() {
		return friends;
	}

	public void setFriends(List<FriendInfo> friends) {
		this.friends = friends;
	}

}
