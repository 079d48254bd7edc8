/*
 * Plain data for one cloud save: device name, raw save bytes, modification and played times.
 */
package lorvario.common.gdx.api.google;

public class GoogleSavedGamesSnapshot {

	public String deviceName;

	public byte[] data;

	public long lastModifiedDate;

	public long playedTime;

}
