/*
 * Handles Bind fields that hold a Bindable when inject is false. At runtime it binds that Bindable
 * to the model value, or unbinds it when the value is null. Generated code calls bindBindable with
 * the model reference, the field and the bind flag.
 */
package lorvario.context.reflect.annot.program.field.targ;

import com.sun.codemodel.JAssignmentTarget;
import com.sun.codemodel.JExpr;
import com.sun.codemodel.JExpression;

import lorvario.context.annotations.Bind;
import lorvario.context.reflect.annot.AnnotationContext;
import lorvario.context.reflect.annot.ReflectionProgramList;
import lorvario.context.reflect.annot.code.AnnotatedTypeInfo;
import lorvario.util.lang.Bindable;

public class BindFieldBindableProgram extends BindFieldAbstractProgram {

	@Override
	public boolean accept(AnnotationContext<Bind> annotCtx, ReflectionProgramList list) {
		boolean result = super.accept(annotCtx, list);
		// After the base checks pass, acceptance is exactly the negation of inject().
		if (result) {
			if (!annotCtx.annot.inject()) {
				result = true;
			}
			else {
				result = false;
			}
		}
		return result;
	}

	@Override
	public Class<?> getRequiredFieldType() {
		return Bindable.class;
	}

	public boolean uniqueKey() {
		return true;
	}

	@Override
	protected void updateField() {
		// The field must already hold a Bindable; this program never creates one. A null value,
		// which comes from unbind or a null model property, leads to unbindSafe.
		Bindable bindable = (Bindable) annotContext.getFieldValue(target);
		assert bindable != null;

		if (value != null) {
			bindable.bind(value);
		}
		else {
			bindable.unbindSafe();
		}
	}

	@Override
	public void generateCode(AnnotatedTypeInfo code) {
		JExpression model = exprModelFieldRef();

		JAssignmentTarget view = exprFieldRef();
		// Here the model comes before the view, the reverse of the order used in invokeBindMethod.
		code.caseBlock.invoke("bindBindable").arg(model).arg(view).arg(JExpr.ref("bind"));
	}
}
