/*
 * Binds a value to a Label's text through the LabelText action; the field must hold a Label.
 */
package lorvario.common.gdx.annotations.programs.field.targ;

import com.badlogic.gdx.scenes.scene2d.ui.Label;

import lorvario.common.gdx.annotations.gen.GdxBindUpdateAction;
import lorvario.context.annotations.Bind;
import lorvario.context.reflect.annot.AnnotationContext;
import lorvario.context.reflect.annot.ReflectionProgramList;

public class LabelTextProgram extends GdxBindFieldAbstractProgram {

	@Override
	public boolean accept(AnnotationContext<Bind> ac, ReflectionProgramList list) {
		// bindVisible bindings are refused first, so the base accept checks run only for the rest.
		return !ac.annot.bindVisible() && super.accept(ac, list);
	}

	@Override
	public Class<?> getRequiredFieldType() {
		return Label.class;
	}

	@Override
	public GdxBindUpdateAction getBindUpdateAction() {
		return GdxBindUpdateAction.LabelText;
	}
}
