/*
 * Named set of clips keyed by id, with one lookup that returns null on a miss and one that fails
 * validation.
 */
package lorvario.common.api.clip.model;

import com.badlogic.gdx.utils.ObjectMap;

import lorvario.util.lang.GenericBean;

public abstract class AbstractClipSet<T extends AbstractClip> extends GenericBean {

	public String id;

	public final ObjectMap<String, T> clips = new ObjectMap<String, T>();

	public String getId() {
		return id;
	}

	public ObjectMap.Values<T> getClips() {
		return clips.values();
	}

	/**
	 * null when no clip has this id.
	 */
	public T findClip(String id) {
		return clips.get(id);
	}

	public T getClip(String id) {
		T clip = findClip(id);
		// A miss fails validation with both the clip id and the set id in the message.
		validate(clip != null, "Clip not found: %s in %s", id, this.id);
		return clip;
	}
}
