/*
 * Saves each data file as one string entry, under key "e", in a libgdx Preferences set whose name
 * is built from the app id and the file path. Preferences sets are created on demand through the
 * factory and kept in a NamedCache by file name, and reads and writes lock on the cached instance.
 * Byte-array sources are stored as Base64 text and decoded on read when byte[] is asked for; other
 * content is stored as UTF-8 text.
 */
package lorvario.common.gdx.util;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Files;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.files.FileHandle;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

import lorvario.common.api.time.model.TimeLog;
import lorvario.common.gdx.GameInfo;
import lorvario.context.annotations.Info;
import lorvario.util.io.Base64;
import lorvario.util.io.datastore.DataStore;
import lorvario.util.lang.Callable;
import lorvario.util.lang.LangHelper;
import lorvario.util.lang.NamedCache;
import lorvario.util.lang.StringHelper;
import lorvario.util.system.MemoryManager;

public class GdxPreferencesDataStore extends DataStore {

	public static final String encoding = "UTF-8";

	final transient Callable.CRP<Preferences, String> factory = new Callable.CRP<Preferences, String>() {

		@Override
		public Preferences call(String file) {
			String name = filterName(file);
			Preferences p;
			try {
				p = Gdx.app.getPreferences(name);
			} catch (Exception e) {
				// A load failure is handled and null is returned instead of a Preferences set.
				handle(e, "Failed to load preferences %s", name);
				p = null;
			}
			return p;
		}

		String filterName(String file) {
			String id = info.appId + "_";
			// With app id "game", the file "saves/slot:1" becomes "game_saves-slot_1".
			String s = file.replace(':', '_').replace('/', '-');
			return id + s;
		}
	};

	public final NamedCache<Preferences> cache = new NamedCache<Preferences>(factory);

	@Info
	public GameInfo info;

	static final Base64 base64 = new Base64();

	public static final String nodeName = "e";

	@Override
	protected <T> byte[] getBytes(T source) throws IOException {
		if (source instanceof byte[]) {
			// Raw bytes are stored as Base64 text, the form readBytes decodes when asked for
			// byte[].
			return getB64((byte[]) source);
		}
		return super.getBytes(source);
	}

	public static byte[] getB64(byte[] bytes) {
		try {
			String result;
			// One shared encoder is used by every caller, so each use is synchronized on it.
			synchronized (base64) {
				result = base64.encode(bytes);
			}
			return result.getBytes(encoding);
		} catch (Exception e) {
			LangHelper.handleRuntime(e);
			return null;
		}
	}

	@Override
	public byte[] readBytes(Class<?> cls, String file) {
		Preferences p = cache.get(file);
		synchronized (p) {
			String string = p.getString(nodeName);
			if (!StringHelper.isEmpty(string)) {
				try {
					// Only a byte[] request decodes Base64; any other class gets the stored text's
					// UTF-8 bytes.
					if (byte[].class == cls) {
						return base64.decode(string);
					} else {
						return string.getBytes(encoding);
					}
				} catch (Exception e) {
					handle(e, "readBytes(%s, %s) failed", cls, file);
				}
			}
		}
		return null;
	}

	@Override
	public void writeBytes(String file, byte[] bytes) {
		MemoryManager.check();
		Preferences p = cache.get(file);
		synchronized (p) {
			TimeLog.Event event = TimeLog.begin(this, "writeBytes", file);
			try {
				// Null bytes remove the entry, so a later read gives null; each change is flushed
				// to storage right away.
				if (bytes != null) {
					String string = null;
					try {
						string = new String(bytes, encoding);
					} catch (UnsupportedEncodingException e) {
						handle(e);
					}
					p.putString(nodeName, string);
				} else {
					p.remove(nodeName);
				}
				p.flush();
			} finally {
				TimeLog.end(event);
			}
		}
	}

	@Override
	protected void deleteInternal(String file) {
		Preferences p = cache.get(file);
		p.clear();
		p.flush();
	}

	public void deleteAll() {
		Application.ApplicationType type = Gdx.app.getType();
		switch (type) {
		case iOS:
		case Desktop:
		case HeadlessDesktop:
			Files files = GdxHelper.getFiles();
			// Lists the ".prefs" directory under the external storage path and deletes only the
			// files that start with this app's prefix.
			FileHandle absolute = files.absolute(files.getExternalStoragePath());
			FileHandle prefsDir = absolute.child(".prefs");
			FileHandle[] list = prefsDir.list();
			String prefix = info.appId + "_";
			for (FileHandle fileHandle : list) {
				String name = fileHandle.name();
				if (name.startsWith(prefix)) {
					Preferences p = Gdx.app.getPreferences(name);
					synchronized (p) {
						p.clear();
						fileHandle.delete();
					}
				}
			}
			break;
		default:
			LangHelper.throwNotImplemented();
		}
	}
}
