package lorvario.common.gdx.api.moregames.model;

import lorvario.util.lang.AbstractIdEntity;

/**
 * Data class about extra game offered for download and installation and
 * reward for installation.
 */
public class GameOffer extends AbstractIdEntity {

	/**
	 * Link to some advertising resource
	 */
	public String advertisingLink;

	/**
	 * Offer condition type
	 */
	public int condition;

	/**
	 * Condition value
	 */
	public int conditionalValue;

	/**
	 * standard game description<br>
	 */
	public String description;

	/**
	 * image bytes
	 */
	public byte[] imageData;

	/**
	 * Link to some market where game can be installed
	 */
	public String marketLink;

	/**
	 * offer mode
	 */
	public String mode;

	/**
	 * offer prize
	 */
	public int prize;

	/**
	 * standard game title<br>
	 */
	public String title;

}
