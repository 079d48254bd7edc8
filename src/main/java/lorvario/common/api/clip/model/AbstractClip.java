/*
 * Base of the clip kinds: an id entity that has a duration.
 */
package lorvario.common.api.clip.model;

import lorvario.util.lang.AbstractIdEntity;

public abstract class AbstractClip extends AbstractIdEntity {

	/**
	 * seconds
	 */
	public float duration;
}
