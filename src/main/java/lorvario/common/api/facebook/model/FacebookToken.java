/*
 * Pairs an access token with its expiry time; isExpired turns true once systime() passes
 * expirationTime.
 */
package lorvario.common.api.facebook.model;

import lorvario.util.lang.AbstractEntity;

public class FacebookToken extends AbstractEntity {
	public long expirationTime;
	public String accessToken;

	public boolean isExpired() {
		return systime() > expirationTime;
	}
}
