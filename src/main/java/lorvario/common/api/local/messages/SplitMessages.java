package lorvario.common.api.local.messages;

import com.badlogic.gdx.utils.IntMap;

import lorvario.common.api.info.InfoApi;
import lorvario.common.api.local.LocalApi;
import lorvario.common.api.local.model.MessagesInfo;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.GenericBean;
import lorvario.util.lang.StringHelper;

/**
 * Messages of one language, split in packs that load together on the first lookup. They are found
 * by the hash of the key parts joined with LocalApi.KEY_SEPARATOR.
 */
public class SplitMessages extends GenericBean {

	/**
	 * Pack names; with none the language has one info, "messages_" + language, else one per pack,
	 * "messages_" + language + "_" + pack.
	 */
	public static String[] PACKS;

	@Autowired
	public InfoApi infoApi;

	public String language;

	final IntMap<String> messages = new IntMap<String>();

	boolean loaded;

	/**
	 * Null parts end the key; null when the key has no message or no language is set.
	 */
	public String getMessage(CharSequence key0, CharSequence key1, CharSequence key2, CharSequence key3) {
		if (language == null) {
			return null;
		}
		if (!loaded) {
			load();
		}
		int h = StringHelper.hash(key0, LocalApi.KEY_SEPARATOR, 0);
		if (key1 != null) {
			h = StringHelper.hash(key1, LocalApi.KEY_SEPARATOR, h);
			if (key2 != null) {
				h = StringHelper.hash(key2, LocalApi.KEY_SEPARATOR, h);
				if (key3 != null) {
					h = StringHelper.hash(key3, LocalApi.KEY_SEPARATOR, h);
				}
			}
		}
		return messages.get(h);
	}

	public void clear() {
		messages.clear();
		loaded = false;
	}

	void load() {
		// a failed pack is not retried on every lookup
		loaded = true;
		String resource = LocalApi.MESSAGES_RESOURCES_PREFIX + language;
		if (PACKS == null || PACKS.length == 0) {
			load(resource);
		} else {
			for (String pack : PACKS) {
				load(resource + "_" + pack);
			}
		}
	}

	void load(String resource) {
		try {
			MessagesInfo info = infoApi.loadInfo(MessagesInfo.class, resource);
			for (int i = 0; i < info.keyHashes.length; i++) {
				messages.put(info.keyHashes[i], info.values[i]);
			}
			// pairs of alias and key hashes: the alias gets the key's message
			if (info.aliases != null) {
				for (int i = 0; i + 1 < info.aliases.length; i += 2) {
					messages.put(info.aliases[i], messages.get(info.aliases[i + 1]));
				}
			}
		} catch (Exception e) {
			log.error("Failed to load messages %s", e, resource);
		}
	}
}
