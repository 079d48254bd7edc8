/*
 * Writes a bound value into a scene2d TextField field as text, for bindings whose bindVisible flag
 * is off.
 */
package lorvario.common.gdx.annotations.programs.field.targ;

import com.badlogic.gdx.scenes.scene2d.ui.TextField;

import lorvario.common.gdx.annotations.gen.GdxBindUpdateAction;
import lorvario.context.annotations.Bind;
import lorvario.context.reflect.annot.AnnotationContext;
import lorvario.context.reflect.annot.ReflectionProgramList;

/**
 * Binds real GUI text field to value object
 */
public class TextFieldTextProgram extends GdxBindFieldAbstractProgram {

	@Override
	public boolean accept(AnnotationContext<Bind> ac, ReflectionProgramList list) {
		return !ac.annot.bindVisible() && super.accept(ac, list);
	}

	@Override
	public Class<?> getRequiredFieldType() {
		return TextField.class;
	}

	@Override
	protected void updateField() {
		TextField view = (TextField) annotContext.getFieldValue(target);

		// A null value clears the field instead of showing "null"; anything else goes through
		// String.valueOf, so an Integer 42 shows as 42.
		if (value == null) {
			view.setText("");
		} else {
			String text = String.valueOf(value);
			view.setText(text);
		}
	}

	@Override
	public GdxBindUpdateAction getBindUpdateAction() {
		return null;
	}

}
