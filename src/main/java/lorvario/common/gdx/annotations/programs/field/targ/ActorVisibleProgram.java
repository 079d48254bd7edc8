/*
 * Binds a value to an Actor's visibility through the ActorVisible update action; the field must
 * hold an Actor and uniqueKey returns true.
 */
package lorvario.common.gdx.annotations.programs.field.targ;

import com.badlogic.gdx.scenes.scene2d.Actor;

import lorvario.common.gdx.annotations.gen.GdxBindUpdateAction;

public class ActorVisibleProgram extends GdxBindFieldAbstractProgram {

	@Override
	public Class<?> getRequiredFieldType() {
		return Actor.class;
	}

	@Override
	public boolean uniqueKey() {
		return true;
	}

	@Override
	public GdxBindUpdateAction getBindUpdateAction() {
		return GdxBindUpdateAction.ActorVisible;
	}
}
