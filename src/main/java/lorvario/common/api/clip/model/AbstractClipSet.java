package lorvario.common.api.clip.model;

import com.badlogic.gdx.utils.Array;

import lorvario.util.lang.GenericBean;

public abstract class AbstractClipSet<T extends AbstractClip> extends GenericBean {

	public String id;

	public final Array<T> clips = new Array<T>();

	public String getId() {
		return id;
	}

	public Array<T> getClips() {
		return clips;
	}

	/**
	 * null when no clip has this id.
	 */
	public T findClip(String id) {
		for (int i = 0; i < clips.size; i++) {
			T clip = clips.get(i);
			if (clip.id.equals(id)) {
				return clip;
			}
		}
		return null;
	}

	public T getClip(String id) {
		T clip = findClip(id);
		validate(clip != null, "Clip not found: %s in %s", id, this.id);
		return clip;
	}
}
