/*
 * Writes the model property value straight into the annotated field, both through reflection and
 * in generated code.
 */
package lorvario.context.reflect.annot.program.field.targ;

import com.sun.codemodel.JExpr;
import com.sun.codemodel.JExpression;
import com.sun.codemodel.JOp;

import lorvario.context.annotations.Bind;
import lorvario.context.reflect.annot.AnnotationContext;
import lorvario.context.reflect.annot.ReflectionProgramList;
import lorvario.context.reflect.annot.bind.BindAnnotationContextExtension;
import lorvario.context.reflect.annot.bind.BindPropertyAccessor;
import lorvario.context.reflect.annot.code.AnnotatedTypeInfo;

public class BindFieldInjectProgram extends BindFieldAbstractProgram {

	@Override
	public boolean accept(AnnotationContext<Bind> ac, ReflectionProgramList list) {
		BindAnnotationContextExtension ext = ac.getExtension(BindAnnotationContextExtension.class);

		BindPropertyAccessor accessor = ext.getAccessor();
		Class<?> type = accessor.accessor.propertyClass;
		return ac.fieldType.isAssignableFrom(type);
	}

	@Override
	public void generateCode(AnnotatedTypeInfo code) {
		// Generates field = bind ? modelRef : null, so the field is cleared on unbind.
		JExpression cond = JOp.cond(JExpr.ref("bind"), exprModelFieldRef(), JExpr._null());
		code.caseBlock.assign(exprFieldRef(), cond);
	}

	@Override
	protected void updateField() {
		// On unbind the value is null, so the field is cleared unless skipUpdateOn or skipUpdate
		// prevents it.
		annotContext.setFieldValue(target, value);
	}

}
