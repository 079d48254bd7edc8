package lorvario.common.gdx.api.moregames;

import lorvario.util.system.GenericSettings;

/**
 * Settings for MoreGamesApi; loadOffers reads the offer bytes from contentUrl.
 */
public class MoreGamesApiSettings extends GenericSettings {

	/**
	 * location of the offers content
	 */
	public String contentUrl;

	/**
	 * location of the offers version
	 */
	public String versionUrl;

}
