package com.cm.gdx.tlfx;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Json;
import com.cm.gdx.tlfx.template.EffectTemplate;
import com.cm.gdx.tlfx.template.EmitterTemplate;

/**
 * A library read from a JSON array of effect templates, their fields as libGDX Json names them;
 * each emitter's image is a region of the given atlas.
 */
public class GdxEffectsLibrary extends EffectsLibrary {

	@SuppressWarnings("unchecked")
	public GdxEffectsLibrary(FileHandle file, TextureAtlas atlas) {
		Array<EffectTemplate> effects = new Json().fromJson(Array.class, EffectTemplate.class, file);
		for (EffectTemplate t : effects) {
			addEffect(t, null);
		}
		for (EffectTemplate t : effectTemplates) {
			for (EmitterTemplate e : t.emitterTemplates) {
				e.region = atlas == null || e.image == null ? null : atlas.findRegion(e.image);
			}
		}
	}
}
