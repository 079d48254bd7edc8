/*
 * Narrows the bound view type to scene2d actors and adds no behaviour.
 */
package lorvario.common.gdx.annotations.bindadapters;

import com.badlogic.gdx.scenes.scene2d.Actor;

public abstract class ActorBindAdapter<T extends Actor> extends
		AbstractGdxBindAdapter<T> {
}
