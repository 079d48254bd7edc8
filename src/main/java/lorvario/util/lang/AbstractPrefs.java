package lorvario.util.lang;

import lorvario.common.api.preferences.PreferencesApi;

/**
 * Preferences bean: PreferencesApi.get sets the api and whether the bean was just created.
 */
public abstract class AbstractPrefs {

	public transient PreferencesApi preferencesApi;

	public transient boolean created;

	public void save() {
		preferencesApi.save(this);
	}

	public void saveAsync() {
		preferencesApi.saveAsync(this);
	}

	public void scheduleSave(float timeout) {
		preferencesApi.scheduleSave(this, timeout);
	}

	/**
	 * Saves this shortly after any of the holders changes.
	 */
	public void scheduleSaveOnChange(HolderView<?>... holders) {
		preferencesApi.scheduleSaveOnChange(this, holders);
	}
}
