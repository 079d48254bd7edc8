package com.cm.gdx.tlfx;

import com.badlogic.gdx.utils.Array;
import com.cm.gdx.tlfx.template.EffectTemplate;

/**
 * The effect templates of one library, subeffects included, each found by its path. The update
 * frequency, shared by all effects, sets the length of a manager step and of a lookup frame.
 */
public class EffectsLibrary {

	static int updateFrequency = 30;

	public final Array<EffectTemplate> effectTemplates = new Array<>();

	/**
	 * ms per update.
	 */
	public static float getUpdateTime() {
		return 1000f / updateFrequency;
	}

	/**
	 * ms of effect age per compiled curve value: one per update.
	 */
	public static float getLookupFrequency() {
		return getUpdateTime();
	}

	/**
	 * Adds the template and its subeffects, giving each its path.
	 */
	public void addEffect(EffectTemplate template, String parentPath) {
		template._path = parentPath == null ? template._name : parentPath + "/" + template._name;
		effectTemplates.add(template);
		for (EffectTemplate sub : template.subeffectTemplates) {
			addEffect(sub, template._path);
		}
	}

	public EffectTemplate getEffectTemplate(String path) {
		for (EffectTemplate t : effectTemplates) {
			if (t._path.equals(path)) {
				return t;
			}
		}
		return null;
	}
}
