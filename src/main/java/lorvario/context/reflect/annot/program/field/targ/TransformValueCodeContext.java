/*
 * Sets the generated override to getTransformedValue(bean, id) before the base init runs. These
 * are the "bean" reference and the id that invokeBindMethod uses for transform blocks.
 */
package lorvario.context.reflect.annot.program.field.targ;

import lorvario.context.reflect.annot.code.AbstractProgramCodeContext;

public class TransformValueCodeContext extends AbstractProgramCodeContext {

	public void init() {
		overrideMethod="getTransformedValue";
		overrideMethodParams=new String[] {"bean","id"};
		super.init();
	}
}
