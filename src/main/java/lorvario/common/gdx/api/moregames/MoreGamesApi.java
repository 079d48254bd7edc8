package lorvario.common.gdx.api.moregames;

import java.util.List;

import lorvario.common.gdx.api.GdxApi;
import lorvario.common.gdx.api.moregames.model.GameOffer;

/**
 * Source of cross-promotion offers: loads them once and opens their install links through the
 * platform.
 */
public interface MoreGamesApi extends GdxApi {

	/**
	 * @return list of available game offers, loaded on first call
	 */
	List<GameOffer> getGameOffers();

	/**
	 * Gives the URLs the offers are read from.
	 */
	MoreGamesApiSettings getSettings();

	/**
	 * @return <b>true</b> if {@link #getGameOffers() game offers} are already loaded
	 */
	boolean isGameOffersLoaded();

	/**
	 * Installs game by opening Advertising link if present, otherwise Market link
	 */
	void installGameOffer(GameOffer offer);

}
