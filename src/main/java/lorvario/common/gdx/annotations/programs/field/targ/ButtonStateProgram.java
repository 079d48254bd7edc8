/*
 * Binds a value to a Button through the ButtonState action, or to its checked state when the
 * binding is marked bindChecked; bindings marked bindVisible are refused before the base checks
 * run.
 */
package lorvario.common.gdx.annotations.programs.field.targ;

import com.badlogic.gdx.scenes.scene2d.ui.Button;

import lorvario.common.gdx.annotations.gen.GdxBindUpdateAction;
import lorvario.context.annotations.Bind;
import lorvario.context.reflect.annot.AnnotationContext;
import lorvario.context.reflect.annot.ReflectionProgramList;
import lorvario.util.lang.LangHelper;

public class ButtonStateProgram extends GdxBindFieldAbstractProgram {

	@Override
	public boolean accept(AnnotationContext<Bind> ac, ReflectionProgramList list) {
		return !ac.annot.bindVisible() && super.accept(ac, list);
	}

	/**
	 * A checked binding (BindChecked) sets the button's checked state; any other one enables it.
	 */
	@Override
	protected void updateField() {
		// The checked state is the boolean value flipped by inverse: true with inverse off checks
		// the button, true with inverse on unchecks it.
		if (annot.bindChecked()) {
			Button button = (Button) annotContext.getFieldValue(target);
			button.setChecked(LangHelper.getBoolean(value) != annot.inverse());
		} else {
			super.updateField();
		}
	}

	@Override
	public Class<?> getRequiredFieldType() {
		return Button.class;
	}

	@Override
	public GdxBindUpdateAction getBindUpdateAction() {
		return GdxBindUpdateAction.ButtonState;
	}
}
