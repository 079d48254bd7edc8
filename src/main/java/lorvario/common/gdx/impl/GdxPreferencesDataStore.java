/*
 * Keeps each named preference entry as a single string under one key in its own libGDX Preferences
 * file, named after the app id. Preferences objects are opened through a factory and cached by
 * name. Byte arrays are Base64-encoded on write and decoded on read when byte[] is requested.
 * Other entities are stored as text in the configured encoding.
 */
package lorvario.common.gdx.impl;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;

import java.io.IOException;

import lorvario.common.api.preferences.impl.AbstractDataStore;
import lorvario.common.gdx.GameInfo;
import lorvario.common.gdx.GdxContextGame;
import lorvario.context.impl.annotations.Autowired;
import lorvario.context.impl.annotations.Configured;
import lorvario.util.io.Base64;
import lorvario.util.lang.Callable;
import lorvario.util.lang.NamedCache;
import lorvario.util.lang.StringHelper;

/**
 * store application preferences in Gdx.app.getPreferences
 */
public class GdxPreferencesDataStore extends AbstractDataStore {

	static final Base64 b64 = new Base64();
	@Autowired
	GdxContextGame game;
	@Configured
	public String preferenesNodeName = "e";
    @Configured
    public String encoding = "UTF-8";

	final Callable.CRP<Preferences, String> preferencesFactory = new Callable.CRP<Preferences, String>() {
		@Override
		public Preferences call(String name) {
            // Example: with appId "game", the name "user:cfg/a" opens the Preferences file
            // "game_user_cfg-a".
            String s = filterName(name, true);
            return Gdx.app.getPreferences(s);
		}
	};

    final public NamedCache<Preferences> preferencesCache = new NamedCache<Preferences>(preferencesFactory);

    String filterName(String name, boolean decorate) {
        GameInfo info = game.getInfo();
        return (decorate ? info.appId + "_" + name : name).replace(':','_').replace('/', '-');
    }

	@Override
    protected <T> byte[] getBytes(T entity) throws IOException {
        byte[] result;

		if (entity instanceof byte[]) {
            byte[] bytes = (byte[])entity;
			String text = b64.encode(bytes);
			result = text.getBytes(encoding);
		} else {
			result = super.getBytes(entity);
		}
		return result;
	}

	@Override
	public byte[] readBytes(Class<?> type, String name) throws Exception {
		byte[] result = null;
        Preferences prefs = preferencesCache.get(name);
        String data = prefs.getString(preferenesNodeName);
		// A missing or empty stored string yields null, so empty content cannot be told apart from
		// absent content.
		if (!StringHelper.isEmpty(data)) {
			if (byte[].class == type) {
				result = b64.decode(data);
			} else {
				result = data.getBytes(encoding);
			}
		}
		return result;
	}

	@Override
    public void writeBytes(String name, byte[] bytes) throws Exception {
        Preferences prefs = preferencesCache.get(name);
        // Null bytes remove the key instead of storing it; in both cases flush() persists the
        // change.
        if (bytes != null) {
            String data = new String(bytes, encoding);
            prefs.putString(preferenesNodeName, data);
		} else {
            prefs.remove(preferenesNodeName);
		}
        prefs.flush();
	}

	@Override
	public void deleteInternal(String name) {
        // A name not in the cache is opened so its stored data is cleared too.
        Preferences prefs = preferencesCache.remove(name);
        if (prefs == null) {
            prefs = preferencesFactory.call(name);
        }
        if (prefs != null) {
            prefs.clear();
            prefs.flush();
		}
	}
}
