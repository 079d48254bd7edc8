/*
 * Downloads a binary offer catalogue from the configured content URL, parses it into GameOffer
 * records, caches them, and opens the preferred link for a chosen offer. getGameOffers is
 * synchronized and calls loadOffers lazily. loadOffers fetches the bytes through IOHelper and
 * hands a DataInputStream to the parsing overload. An IOException goes to handle and yields null,
 * so the cache stays empty and the next getGameOffers call tries to load again. isGameOffersLoaded
 * reports whether that cache is filled.
 */
package lorvario.common.gdx.api.moregames.impl;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lorvario.common.api.platform.PlatformApi;
import lorvario.common.gdx.api.AbstractGdxApi;
import lorvario.common.gdx.api.moregames.MoreGamesApi;
import lorvario.common.gdx.api.moregames.MoreGamesApiSettings;
import lorvario.common.gdx.api.moregames.model.GameOffer;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Preset;
import lorvario.util.io.IOHelper;
import lorvario.util.lang.StringHelper;

public class MoreGamesApiImpl extends AbstractGdxApi implements MoreGamesApi {

	/**
	 * Cached offers; null until a load succeeds.
	 */
	List<GameOffer> offers;

	@Autowired
	PlatformApi platformApi;

	@Preset
	MoreGamesApiSettings settings;

	@Override
	public synchronized List<GameOffer> getGameOffers() {
		if (this.offers == null) {
			this.offers = loadOffers();
		}
		return this.offers;
	}

	/**
	 * Loads offers. Each offer format is:
	 * <ul>
	 * <li>int text elements length - amount of text elements to follow</li>
	 * <li>data... - amount of int-prefixed sequence of bytes (text in UTF-8 or byte array)</li>
	 * </ul>
	 */
	List<GameOffer> loadOffers() {
		List<GameOffer> result = null;
		try {
			byte[] bytes = IOHelper.getResourceBytes(this.settings.contentUrl);

			DataInputStream dis = new DataInputStream(new ByteArrayInputStream(bytes));
			result = loadOffers(dis);

		} catch (IOException e) {
			handle(e);
		}
		return result;
	}

	/**
	 * Reads an int record count, then that many records. Indices 0 to 9 are read below, so each
	 * record is expected to carry at least ten elements.
	 */
	List<GameOffer> loadOffers(DataInputStream dis) throws IOException {
		List<GameOffer> result = new ArrayList<GameOffer>();

		final int len = dis.readInt();
		for (int i = 0; i < len; i++) {
			GameOffer offer = new GameOffer();

			final int amount = dis.readInt();
			// Every element needs at least its 4-byte length prefix. For example, 40 remaining
			// bytes allow at most 10 elements, so a larger count is rejected before the array is
			// allocated.
			if (amount < 0 || amount > dis.available() / 4) {
				throw new IOException("Invalid text elements length: " + amount);
			}
			String[] texts = new String[amount];

			for (int j = 0; j < amount; j++) {
				final int length = dis.readInt();
				if (length < 0 || length > dis.available()) {
					throw new IOException("Invalid data length: " + length);
				}
				byte[] data = new byte[length];
				dis.read(data);
				// Element 4 is kept as raw image bytes and is not decoded, so texts[4] stays null.
				if (j != 4) {
					texts[j] = new String(data, "UTF-8");
				} else {
					offer.imageData = data;
				}
			}

			// Slots are: 0 id, 1 title, 2 mode, 3 description, 5 market link, 6 advertising link,
			// 7 prize, 8 condition, 9 conditional value.
			offer.id = texts[0];
			offer.title = texts[1];
			offer.mode = texts[2];
			// An empty numeric text leaves the int field at its default of 0.
			if (texts[8].length() > 0) {
				offer.condition = Integer.valueOf(texts[8]);
			}
			if (texts[9].length() > 0) {
				offer.conditionalValue = Integer.valueOf(texts[9]);
			}

			offer.description = texts[3];
			offer.marketLink = texts[5];
			offer.advertisingLink = texts[6];
			if (texts[7].length() > 0) {
				offer.prize = Integer.valueOf(texts[7]);
			}
			result.add(offer);
		}
		return result;
	}

	@Override
	public boolean isGameOffersLoaded() {
		return this.offers != null;
	}

	@Override
	public void installGameOffer(GameOffer offer) {
		// The advertising link wins when both links are set. If both are empty, nothing is opened.
		if (!StringHelper.isEmpty(offer.advertisingLink)) {
			this.platformApi.openFile(offer.advertisingLink);
		} else if (!StringHelper.isEmpty(offer.marketLink)) {
			this.platformApi.openFile(offer.marketLink);
		}
	}

	@Override
	public MoreGamesApiSettings getSettings() {
		return settings;
	}

}
