/*
 * Base for bindings that push a value into a widget field through a GdxBindUpdateAction chosen by
 * each subclass, at runtime or as a generated bind call.
 */
package lorvario.common.gdx.annotations.programs.field.targ;

import lorvario.common.gdx.annotations.gen.GdxBindUpdateAction;
import lorvario.context.reflect.annot.code.AnnotatedTypeInfo;
import lorvario.context.reflect.annot.program.field.targ.BindFieldAbstractProgram;
import lorvario.util.lang.StringHelper;

public abstract class GdxBindFieldAbstractProgram extends BindFieldAbstractProgram {

	protected void updateField() {
		Object view = annotContext.getFieldValue(target);
		// A null field fails with a message naming the type and field, such as Screen.title.
		if (view == null) {
			String message = StringHelper.format("Field %s.%s is null",
					annotContext.type.getSimpleName(),
					annotContext.field.getName());
			throw new NullPointerException(message);

		}

		boolean inverse = annot.inverse();
		GdxBindUpdateAction action = getBindUpdateAction();
		action.exec(context, view, value, inverse);
	}

	public void generateCode(AnnotatedTypeInfo code) {
		GdxBindUpdateAction action = getBindUpdateAction();
		if (action != null) {
			// The generated call name is bind plus the action name, so LabelText yields
			// bindLabelText; a null action emits nothing.
			String methodName = "bind" + action.name();
			invokeBindMethod(code, methodName);
		}
	}

	public abstract GdxBindUpdateAction getBindUpdateAction();
}
