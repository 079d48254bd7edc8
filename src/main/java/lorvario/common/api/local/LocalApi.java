/*
 * Serves localized messages and locale-aware formatting based on the language kept in preferences.
 * Lookups try the current-language message set and fall back to messagesDefault. setLanguage
 * updates the locale holder, the stored preference and the message sets, and init reapplies a
 * saved language at startup. Formatting uses the locale in localeHolder, which is set only in
 * setLanguage.
 */
package lorvario.common.api.local;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import lorvario.common.api.AbstractApi;
import lorvario.common.api.info.InfoApi;
import lorvario.common.api.local.messages.SplitMessages;
import lorvario.common.api.local.model.LocalPreferences;
import lorvario.context.annotations.Autowired;
import lorvario.context.annotations.Preferences;
import lorvario.util.html.HtmlWriter;
import lorvario.util.lang.Holder;
import lorvario.util.lang.HolderView;
import lorvario.util.lang.StringHelper;
import lorvario.util.net.http.HttpResponse;

public class LocalApi extends AbstractApi {

	public static final String DEFAULT_LANG = "en";

	public static char KEY_SEPARATOR = '.';

	public static final String MESSAGES_RESOURCES_PREFIX = "messages_";

	@Autowired
	public InfoApi infoApi;

	@Autowired
	public SplitMessages messages;

	@Autowired
	public SplitMessages messagesDefault;

	@Preferences
	public LocalPreferences preferences;

	public final Holder<Locale> localeHolder = new Holder.Impl<Locale>();

	@Override
	public void init() {
		super.init();

		// The stored language is applied only when preferences.created is false and the value is
		// non-null.
		if (!preferences.created) {
			String lang = preferences.language.get();
			if (lang != null) {
				setLanguage(lang);
			}
		}
		// Persists later changes to the language, including those made by setLanguage.
		preferences.scheduleSaveOnChange(preferences.language);
	}

	public String getMessage(CharSequence key0) {
		return getMessage(key0, null, null, null);
	}

	public String getMessage(CharSequence key0, CharSequence key1) {
		return getMessage(key0, key1, null, null);
	}

	public String getMessage(CharSequence key0, CharSequence key1, CharSequence key2) {
		return getMessage(key0, key1, key2, null);
	}

	public String getMessage(CharSequence key0, CharSequence key1, CharSequence key2,
			CharSequence key3) {
		// A key missing in the current set falls back to the default set, and null means neither
		// set has it.
		String message = messages.getMessage(key0, key1, key2, key3);
		if (message == null) {
			message = messagesDefault.getMessage(key0, key1, key2, key3);
		}
		return message;
	}

	/**
	 * Message of a component, keyed by the simple name of its class.
	 */
	public String getComponentMessage(CharSequence key, Class<?> clazz) {
		return getMessage(clazz.getSimpleName(), key);
	}

	public boolean isLanguageAsia(String lang) {
		// Only Japanese, Korean, Chinese and Thai codes count; null gives false.
		return lang != null && (lang.equals("ja") || lang.equals("ko") || lang.equals("zh")
				|| lang.equals("th"));
	}

	public boolean isCurrentLanguageAsia() {
		return isLanguageAsia(preferences.language.get());
	}

	public String getMessageFormatted(CharSequence key0, Object... args) {
		return getMessageFormatted(key0, null, args);
	}

	/**
	 * Returns null when the message is missing or formatting fails, unlike formatMessage, which
	 * keeps the raw message on failure.
	 */
	public String getMessageFormatted(CharSequence key0, CharSequence key, Object... args) {
		Locale locale = localeHolder.get();
		String result = null;
		String message = null;

		try {
			message = getMessage(key0, key);
			if (message != null) {
				result = String.format(locale, message, args);
			}
		} catch (Exception e) {
			String argsString = StringHelper.toString(args);
			log.error("getMessageFormatted() failed, locale=%s, key0=%s, key1=%s, message=%s, args=%s",
					e, locale, key0, key, message, argsString);
		}

		return result;
	}

	/**
	 * If formatting fails, the error is logged and the unformatted message is returned.
	 */
	public String formatMessage(String message, Object[] args) {
		Locale locale = getLocale();
		try {
			message = String.format(locale, message, args);
		} catch (Exception ex) {
			String argsString = StringHelper.toString(args);
			log.error("formatMessage() failed, locale=%s, message=%s, args=%s", ex, locale, message, argsString);
		}
		return message;
	}

	public String getUserLanguage() {
		// Reads the JVM default locale, not the language chosen in preferences.
		return Locale.getDefault().getLanguage();
	}

	public HolderView<String> getLanguage() {
		return preferences.language;
	}

	public void setLanguage(String lang) {
		Locale locale = new Locale(lang);
		localeHolder.set(locale);

		preferences.language.set(lang);

		messages.clear();
		messages.language = lang;

		// The default set is reset to English only when switching to a non-English language while
		// it is not already English, so switching to "en" leaves it untouched.
		if (!StringHelper.equals(lang, DEFAULT_LANG)
				&& !StringHelper.equals(messagesDefault.language, DEFAULT_LANG)) {
			messagesDefault.clear();
			messagesDefault.language = DEFAULT_LANG;
		}
	}

	public String getMessage(Enum<?> constant) {
		validate(constant != null);

		// Keys are the enum's class simple name, then the constant name: Color.RED looks up
		// "Color", "RED".
		return getMessage(constant.getClass().getSimpleName(), constant.name());
	}

	public String getMessage(Enum<?> constant, CharSequence key1) {
		return getMessage(constant.getClass().getSimpleName(), constant.name(), key1);
	}

	public Locale getLocale() {
		return localeHolder.get();
	}

	public DateFormat getDateFormat(int style) {
		return DateFormat.getDateInstance(style, getLocale());
	}

	public String getDateFormatted(long toDate, int style) {
		Locale locale = getLocale();
		// With no locale set yet, the JVM default locale formats the date.
		DateFormat df = locale != null ? DateFormat.getDateInstance(style, locale)
				: DateFormat.getDateInstance(style);
		return df.format(new Date(toDate));
	}

	@Override
	public void processResponse(HttpResponse resp, HtmlWriter hw) {
		super.processResponse(resp, hw);

		hw.propertyTable("locale", getLocale(), "userLanguage", getUserLanguage());
	}
}
