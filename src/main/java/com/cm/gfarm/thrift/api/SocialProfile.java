/*
 * Links a SocialNetwork to a social id and a token string. The token is a plain field that
 * getToken returns unchanged, with no check or expiry applied here.
 */
package com.cm.gfarm.thrift.api;

public class SocialProfile {

	private SocialNetwork socialNetwork;
	private String socialId;
	private String token;

	public SocialNetwork getSocialNetwork() {
		return socialNetwork;
	}

	public void setSocialNetwork(SocialNetwork socialNetwork) {
		this.socialNetwork = socialNetwork;
	}

	public String getSocialId() {
		return socialId;
	}

	public void setSocialId(String socialId) {
		this.socialId = socialId;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

}
