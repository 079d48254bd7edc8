/*
 * Loads effect libraries by name on first request and caches them in libraries until
 * clearLibraries empties the cache. Each library reads its definition from an internal JSON file
 * and its images from the shared "tfx" texture atlas through graphicsApi. Effect templates are
 * looked up in these libraries, and new Effect instances are built on those templates.
 */
package lorvario.common.gdx.api.tfx;

import com.badlogic.gdx.utils.ObjectMap;
import com.cm.gdx.tlfx.Effect;
import com.cm.gdx.tlfx.EffectsLibrary;
import com.cm.gdx.tlfx.GdxEffectsLibrary;
import com.cm.gdx.tlfx.template.EffectTemplate;

import lorvario.common.gdx.api.graphics.GraphicsApi;
import lorvario.common.gdx.util.GdxHelper;
import lorvario.context.annotations.Autowired;
import lorvario.util.lang.GenericBean;

/**
 * Effect libraries from tfx/name.json with their images in the atlas "tfx", loaded on first use.
 */
public class TfxApi extends GenericBean {

	public static final String LIBRARY_DIR = "tfx/";

	public static final String ATLAS = "tfx";

	@Autowired
	public GraphicsApi graphicsApi;

	final ObjectMap<String, EffectsLibrary> libraries = new ObjectMap<String, EffectsLibrary>();

	public EffectsLibrary getLibrary(String name) {
		EffectsLibrary library = libraries.get(name);
		if (library == null) {
			// For the name "fire" this reads tfx/fire.json.
			library = new GdxEffectsLibrary(GdxHelper.internalFile(LIBRARY_DIR + name + ".json"), graphicsApi.getTextureAtlas(ATLAS));
			libraries.put(name, library);
		}
		return library;
	}

	public void clearLibraries() {
		libraries.clear();
	}

	/**
	 * @param id
	 *            library name, '.', effect path; null when the library has no such effect
	 */
	public EffectTemplate getEffect(String id) {
		// Splits at the first dot, so "a.b.c" gives library "a" and effect path "b.c". With no
		// dot, indexOf returns -1 and substring(0, -1) throws.
		int i = id.indexOf('.');
		return getLibrary(id.substring(0, i)).getEffectTemplate(id.substring(i + 1));
	}

	public Effect createEffect(String library, String effect) {
		EffectTemplate template = getLibrary(library).getEffectTemplate(effect);
		validate(template != null, "Effect not found: %s.%s", library, effect);
		return createEffect(template);
	}

	public Effect createEffect(EffectTemplate template) {
		// Each call returns a new Effect on the given template.
		Effect effect = new Effect();
		effect.setTemplate(template);
		return effect;
	}
}
