/*
 * Clip backed by a Spine animation and linked to its owning clip set; the getter returns the
 * animation only when it loads lazily.
 */
package lorvario.common.gdx.api.spine;

import com.esotericsoftware.spine.Animation;

import lorvario.common.api.clip.model.AbstractClip;

public class SpineClip extends AbstractClip {

	public Animation animation;

	public SpineClipSet set;

	/**
	 * null unless the animation loads lazily.
	 */
	public LazyLoadingAnimation getLazyLoadingAnimation() {
		return animation instanceof LazyLoadingAnimation ? (LazyLoadingAnimation) animation : null;
	}

}
