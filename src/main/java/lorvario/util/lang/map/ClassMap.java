/*
 * Keeps both directions in step on each register; registering one class again under a new id
 * leaves the old id still mapping to that class.
 */
package lorvario.util.lang.map;

import com.badlogic.gdx.utils.IntMap;
import com.badlogic.gdx.utils.ObjectIntMap;

/**
 * Two-way table of classes and their int ids.
 */
public class ClassMap {
	private final ObjectIntMap<Class<?>> ids = new ObjectIntMap<Class<?>>();
	private final IntMap<Class<?>> types = new IntMap<Class<?>>();

	public void register(Class<?> type, int id) {
		ids.put(type, id);
		types.put(id, type);
	}

	public int findId(Class<?> type, int defaultId) {
		return ids.get(type, defaultId);
	}

	public int getId(Class<?> type) {
		// Checked first because get returns the default, 0 here, for a missing class.
		if (!ids.containsKey(type)) {
			throw new IllegalArgumentException("No id for " + type);
		}
		return ids.get(type, 0);
	}

	public Class<?> getType(int id) {
		Class<?> type = types.get(id);
		if (type == null) {
			throw new IllegalArgumentException("No class for id " + id);
		}
		return type;
	}
}
