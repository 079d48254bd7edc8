/*
 * Looks up localized strings by hashed keys. It keeps a user-language map and a default-language
 * map, and caches each map per language. init restores the stored language from preferences, or
 * creates fresh preferences, and then registers the preferences to be saved when the language
 * changes. setLanguage and setDefaultLanguage load their maps through the replaceable
 * messageFactory, which by default reads a MessagesInfo resource for each language. The getMessage
 * overloads hash one to three key parts and look them up in the user map first, then in the
 * default map.
 */
package lorvario.common.api.local.impl;

import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectMap;

import java.util.Locale;

import lorvario.common.api.AbstractApi;
import lorvario.common.api.info.InfoApi;
import lorvario.common.api.local.LocalApi;
import lorvario.common.api.local.model.LocalPreferences;
import lorvario.common.api.local.model.MessagesInfo;
import lorvario.common.api.preferences.PreferencesApi;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Preferences;
import lorvario.util.lang.Callable.CRP;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.StringHelper;

public class LocalApiImpl extends AbstractApi implements LocalApi {

	@Autowired
	InfoApi infoApi;

	@Autowired
	PreferencesApi preferencesApi;

	@Preferences
	LocalPreferences preferences;

	Locale locale;

	Locale defaultLocale;

	/**
	 * Keyed by language code and shared by the user and default languages, so the factory runs at
	 * most once per language that it loads.
	 */
	final ObjectMap<String, IntMap<String>> messagesCache = new ObjectMap<String, IntMap<String>>();

	final CRP<IntMap<String>, String> defaultMessageFactory = new CRP<IntMap<String>, String>() {

		// Builds the map from the parallel key and value arrays of the info named "messages_" plus
		// the language, e.g. "messages_en"; the keys must be hashes in the form that
		// getMessage(int) looks up.
		public IntMap<String> call(String language) {
			String infoName = "messages_" + language;
			MessagesInfo messages = infoApi.loadInfo(MessagesInfo.class, infoName);

			int[] keys = messages.keys;
			String[] values = messages.values;
			assert (keys.length == values.length);

			int n = keys.length;
			IntMap<String> map = new IntMap<String>(n);
			for (int i = 0; i < n; i++) {
				map.put(keys[i], values[i]);
			}

			return map;
		}
	};

	/**
	 * Can be replaced through messageFactory(); getMessages reads it only on a cache miss, so maps
	 * already cached keep what the earlier factory built.
	 */
	final Holder<CRP<IntMap<String>, String>> messageFactory = Holder.Impl.create(defaultMessageFactory);

	/**
	 * Currently loaded user messages map
	 */
	IntMap<String> messages;

	/**
	 * Currently loaded default language messages map
	 */
	IntMap<String> defaultMessages;

	/**
	 * Holds only the name; defaultMessages stays null until setDefaultLanguage is called.
	 */
	final Holder<String> defaultLanguage = Holder.Impl.create("en");

	@Override
	public void init() {
		super.init();

		// Without stored preferences, new ones are marked created and no language is applied, so
		// messages stays null and lookups use the default map alone.
		if (preferences == null) {
			preferences = new LocalPreferences();
			preferences.created = true;
		} else {
			String language = preferences.language.get();
			if (language != null) {
				setLanguage(language);
			}
		}

		// Runs on both branches, so a language chosen later through setLanguage is covered as
		// well.
		preferencesApi.scheduleSaveOnChange(preferences, preferences.language);
	}

	/**
	 * The result is used as the seed for the next key part, so the multi-part overloads hash their
	 * parts in order.
	 */
	int hash(CharSequence key, int h) {
		return StringHelper.hash(key, '.', h);
	}

	String getMessage(int hash) {
		String result = null;

		// With no user language loaded, the default map is searched directly.
		IntMap<String> props = messages != null ? messages : defaultMessages;
		if (props != null) {
			result = props.get(hash);

			// fallback to default language
			if (result == null && defaultMessages != null) {
				result = defaultMessages.get(hash);
			}
		}

		return result;
	}

	@Override
	public String getMessage(CharSequence key) {
		int h = hash(key, 0);
		return getMessage(h);
	}

	@Override
	public String getMessage(CharSequence key0, CharSequence key1) {
		int h = hash(key1, hash(key0, 0));
		return getMessage(h);
	}

	@Override
	public String getMessage(CharSequence key0, CharSequence key1, CharSequence key2) {
		int h = hash(key2, hash(key1, hash(key0, 0)));
		return getMessage(h);
	}

	@Override
	public String formatMessage(String message, Object[] args) {
		try {
			// locale is null until setLanguage runs; String.format applies no localization for a
			// null locale.
			message = String.format(locale, message, args);
		} catch (Exception ex) {
			String argsString = StringHelper.toString(args);
			log.error("formatMessage() failed, locale=%s, message=%s, args=%s", ex, locale, message, argsString);
		}
		return message;
	}

	@Override
	public String getUserLanguage() {
		// Reads the JVM default locale, not the stored preference.
		Locale loc = Locale.getDefault();
		return loc.getLanguage();
	}

	@Override
	public HolderView<String> getLanguage() {
		return preferences.language;
	}

	@Override
	public void setLanguage(String language) {
		locale = new Locale(language);
		// If messageFactory holds null, messages becomes null and lookups fall back to the default
		// map.
		messages = getMessages(language);
		preferences.language.set(language);
	}

	IntMap<String> getMessages(String language) {
		IntMap<String> result = messagesCache.get(language);

		// When the factory is null the result stays null and nothing is cached, so a later call
		// tries again.
		if (result == null) {
			CRP<IntMap<String>, String> mf = messageFactory.get();
			if (mf != null) {
				result = mf.call(language);
				messagesCache.put(language, result);
			}
		}

		return result;
	}

	@Override
	public Holder<CRP<IntMap<String>, String>> messageFactory() {
		return messageFactory;
	}

	@Override
	public HolderView<String> getDefaultLanguage() {
		return defaultLanguage;
	}

	@Override
	public void setDefaultLanguage(String language) {
		defaultLocale = new Locale(language);
		defaultMessages = getMessages(language);
		defaultLanguage.set(language);
	}

	@Override
	public String getMessage(Enum<?> key) {
		// The key parts are the enum's simple class name and then its constant name; for example,
		// Color.RED hashes "Color" and then "RED".
		return getMessage(key.getClass().getSimpleName(), key.name());
	}

	@Override
	public String getMessage(Enum<?> key, CharSequence key1) {
		return getMessage(key.getClass().getSimpleName(), key.name(), key1);
	}

	@Override
	public LocalPreferences getPreferences() {
		return preferences;
	}
}
