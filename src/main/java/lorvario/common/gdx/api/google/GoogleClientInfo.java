/*
 * The fields fillClientInfo fills for the signed in player: ids, display name and two image URLs.
 */
package lorvario.common.gdx.api.google;

/**
 * The signed in player.
 */
public class GoogleClientInfo {

	public String playerId;
	public String playerTokenId;
	public String playerDisplayName;
	public String hiResImageUrl;
	public String iconImageUrl;
}
